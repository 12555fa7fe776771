package app.booklist;

public interface BookListDialogListener {

    /**
     * Receives the id of the book list that was created or that the books were added to.
     */
    void onCreated(int booklistId);

    void onCancelled();
}
