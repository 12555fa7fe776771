/*
 * Callback receiving the clicked BookImageView and an integer position.
 */
package app.listener;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

public interface ImageClickListener {
	void onImageClick(BookImageView widget, int position);
}
