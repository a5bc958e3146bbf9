package jp.privilin.decoproject.penpath;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing steps in order, so the picture can be redrawn from them, with undo and redo. Adding
 * a step drops the steps that could be redone.
 */
public class CommandManager {
    private final List<ICanvasCommand> currentStack = new ArrayList<ICanvasCommand>();
    private final List<ICanvasCommand> redoStack = new ArrayList<ICanvasCommand>();

    public void addCommand(ICanvasCommand command) {
        redoStack.clear();
        currentStack.add(command);
    }

    /**
     * Reverts the last step and keeps it for redo. Does nothing when there is no step.
     */
    public void undo() {
        if (!currentStack.isEmpty()) {
            ICanvasCommand command = currentStack.remove(currentStack.size() - 1);
            command.undo();
            redoStack.add(command);
        }
    }

    /**
     * Puts back the step undone last. Does nothing when there is none.
     */
    public void redo() {
        if (!redoStack.isEmpty()) {
            currentStack.add(redoStack.remove(redoStack.size() - 1));
        }
    }

    public boolean hasMoreRedo() {
        return !redoStack.isEmpty();
    }

    public void executeAll(Canvas canvas) {
        for (ICanvasCommand command : currentStack) {
            command.draw(canvas);
        }
    }
}
