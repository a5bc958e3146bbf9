package jp.privilin.decoproject.dragdropimage;

/**
 * Runs a drag that a DragSource starts. No view drags with it, so it holds nothing yet.
 */
public class DragController {
}
