package jp.obralia.opencameraandroid.photocollage.ui.pagedgrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the grid contents as a list of pages. All page and item indexes passed in are zero-based
 * positions in mPages and in each page's item list.
 */
public abstract class BasePagedDragDropGridAdapter<E extends Item> implements PagedDragDropGridAdapter {
	
	//param.
	/**ページ単位のコンテナ*/
	protected List<Page<E>> mPages = new ArrayList<Page<E>>();
	protected PagedDragDropGrid mGridview;
	
	//param(reference)
	protected Context mContext;
	
	//constants.
	/** 1ページあたりのエントリ数
	 * */
	final int ITEM_COUNT_PER_PAGE = 4;

	//protected abstract
	/**
	 * <pre>
	 * 各エントリのビューを生成します
	 * 
	 * Creates all the child views for this grid.
	 * pageNumberは現在インデックスのページインデックス、itemNumberは現在配置位置インデックスです。
	 * そして、ビューの内部にページ内アイテムインデックス(itemIndex)を配置すると好適です。
	 * 
	 * ※Cache and re-use views if you can.
	 * You are required to create enough children for 1 page at a time
	 * 
	 * @param: pageNumber
	 * @param: itemNumber
	 * @return view
	 * </pre>
	 */
	public abstract View view(int pageNumber, int itemNumber);

	//overrides.- PagedDragDropGridAdapter
	/**
	 * <pre>
	 * 各ページの列数を返します
	 * @return number of columns per page
	 * </pre>
	 */
	@Override
	public abstract int columnCount();

	/**
	 * <pre>
	 * 各ページの行数を返します
	 * @return number of rows per page
	 * </pre>
	 */
	@Override
	public abstract int rowCount();

	/**
	 * <pre>
	 * 全ページ数を返します
	 * @return
	 * </pre>
	 */
	@Override
	public int pageCount() {
		// A page with no items still counts, because this is the number of Page objects.
		return mPages.size();
	}

	/**
	 * <pre>
	 * ページ内のアイテム数を返します
	 * @param
	 * @return
	 * </pre>
	 */
	@Override
	public int itemCountInPage(int page) {
		return itemsInPage(page).size();
	}
	
	/**
	 * <pre>
	 * 指定ページ内に存在するアイテムのリストを返却します
	 * 
	 * @return List<E> ページ内のアイテムリスト
	 * </pre>
	 */
	protected List<E> itemsInPage(int page) {
		// A page index at or past the end gives an immutable empty list, so callers count zero
		// items instead of getting an exception. A negative index still throws from ArrayList.get.
		return mPages.size() > page ?  
				mPages.get(page).getItems() : Collections.<E>emptyList();
	}
	
	/**
	 * <pre>
	 * 指定したインデックス値のページオブジェクトを返します
	 * indexが範囲外の場合の例外はハンドリングしない。
	 * ⇒使う側で考えて。つまり使う側で範囲外とわかっているのに呼ぶのが悪い。
	 * </pre>
	 */
	protected Page<E> getPage(int pageIndex){
		// Throws IndexOutOfBoundsException for an index below 0 or at or past pageCount().
		return mPages.get(pageIndex);
	}
	
	/**
	 * <pre>
	 * 指定したページ内、かつアイテムインデックスのアイテムオブジェクトを返します
	 * indexが範囲外の場合の例外はハンドリングしない。
	 * ⇒使う側で考えて。つまり使う側で範囲外とわかっているのに呼ぶのが悪い。
	 * 
	 * @param page page index
	 * @param index item index in page
	 * </pre>
	 */
	protected E getItem(int page, int index) {
		// Past-the-end pages give the empty list, so any index on such a page throws on get.
		return itemsInPage(page).get(index);
	}
	
	/**
	 * <pre>
	 * コンストラクタ
	 * 基底のコンストラクタ。
	 * </pre>
	 */
	public BasePagedDragDropGridAdapter(Context ctx, PagedDragDropGrid gridview) {
		this.mContext = ctx;
		this.mGridview = gridview;
	}
	
	
	/**
	 * <pre>
	 * 配置中アイテムのIDをログ出力します。
	 * </pre>
	 */
	@Override
	public void printLayout() {
		// Logs each page's index and then the IDs of its items, in list order.
		int i = 0;
		for(Page<E> page : mPages) {
			Log.d("Page", Integer.toString(i++));
			for(E item : page.getItems()) {
				Log.d("Item", Long.toString(item.getId()));
			}
		}
	}
	
	/**
	 * <pre>
	 * 指定したページ内の2つのアイテムインデックスを入れ替えます。
	 * </pre>
	 */
	@Override
	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
			Page<E> page = getPage(pageIndex);
			page.swapItems(itemIndexA, itemIndexB);
	}
	
	/**
	 * <pre>
	 * ページ中、指定されたインデックスのアイテムを、前のページの最後に移動します。
	 * (前のページがない場合、何もせずreturnします)
	 * </pre>
	 */
	@Override
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		//一つ手前のページがあるかチェック
		final int leftPageIndex = pageIndex - 1;
		// On page 0 there is no earlier page, so the call does nothing and the item stays where it
		// is.
		if(leftPageIndex >= 0) {
		
			//スタートページ(正確には動かす対象のアイテムが入っているページ)
			Page<E> startpage = getPage(pageIndex);
			
			//着地点のページ
			Page<E> landingPage = getPage(leftPageIndex);
			
			//指定インデックスのアイテムをスタートページから削除
			E item = startpage.removeItem(itemIndex);
			
			//移動先ページの最後に追加
			landingPage.addItem(item);
		}
	}
	
	/**
	 * <pre>
	 * ページ中、指定されたインデックスのアイテムを、次のページの最後に移動します。
	 * (次のページがない場合、何もせずreturnします)
	 * </pre>
	 */
	@Override
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
		//一つ先のページがあるかチェック
		final int rightPageIndex = pageIndex + 1;
		// On the last page there is no next page, so the call does nothing and the item stays
		// where it is.
		if(rightPageIndex < pageCount()) {
			
			//スタートページ(正確には動かす対象のアイテムが入っているページ)
			Page<E> startpage = getPage(pageIndex);
			
			//着地点のページ
			Page<E> landingPage = getPage(rightPageIndex);
			
			//指定インデックスのアイテムをスタートページから削除
			E item = startpage.removeItem(itemIndex);
			
			//移動先ページの最後に追加
			landingPage.addItem(item);
		}
	}
	
	/**
	 * <pre>
	 * ページ中、指定されたインデックスのアイテムを削除します。 
	 * </pre>
	 */
	@Override
	public void deleteItem(int pageIndex, int itemIndex) {
			// An out-of-range page index throws here, before the page is touched.
			Page<E> page = getPage(pageIndex);
			page.deleteItem(itemIndex);
	}
	
	/**
	 * <pre>
	 * 「削除エリア」の表示位置を返します。
	 * 
	 * @see ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter#deleteDropZoneLocation()
	 * </pre>
	 */
	@Override
	public int deleteDropZoneLocation() {
		return 2;
	}
	
	/**
	 * <pre>
	 * 削除エリア描画するか否かを返します。
	 * 
	 * @return true:描画する / false:描画しない
	 * @see ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter#showRemoveDropZone()
	 * </pre>
	 */
	@Override
	public boolean showRemoveDropZone() {
		// The drop zone is never shown, so the location returned above has no visible effect.
		return false;
	}
	
	/**
	 * <pre>
	 * セルボードの背景にリストセレクタを設定します（API16以上のみ）
	 * </pre>
	 * 
	 * @param layout セルボード
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void setViewBackground(LinearLayout layout) {
		// Below API 16 the layout keeps its current background, because View.setBackground does
		// not exist there.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackground(mContext.getResources().getDrawable(android.R.drawable.list_selector_background));
		}
	}
	
}
