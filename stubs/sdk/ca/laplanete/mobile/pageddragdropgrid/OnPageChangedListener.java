/*
 * Stand-in for PagedDragDropGrid's page listener: told when the grid settles on another page.
 */
package ca.laplanete.mobile.pageddragdropgrid;

public interface OnPageChangedListener {

    void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
