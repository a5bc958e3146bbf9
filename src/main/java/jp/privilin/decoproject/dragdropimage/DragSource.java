package jp.privilin.decoproject.dragdropimage;

import android.view.View;

/**
 * A view that can be dragged: allowDrag decides whether a drag may begin, and onDropCompleted
 * reports the drop target and whether the drop succeeded.
 */
public interface DragSource {

    /**
     * 
     * This method is called to determine if the DragSource has something to
     * dragDrop.
     * 
     * @return True if there is something to dragDrop.
     */
    boolean allowDrag();

    /**
     * 
     * This method is called to notify the dragDrop source a dragDrop has
     * occurred.
     * 
     * @param target
     *            The target for the dragDrop.
     * 
     * @param success
     *            Indicates if the dragDrop was successful or not.
     */
    void onDropCompleted(View target, boolean success);

    /**
     * 
     * This method is here so the DragSource can call
     * DragController.startDrag().
     * 
     * @param dragController
     *            The DragController that will be used to initiate the dragDrop.
     */
    void setDragController(DragController dragController);

}
