/*
 * Shows one book's cloud notes as a list grouped under date header rows, and lets the user delete,
 * edit, share or export them. After an 800 ms delay the notes are downloaded through
 * CloudSyncManager. The callback then inserts header rows, builds a NoteItem summary when none
 * came with the intent, and hands the data to NoteHighlightAdapter. Edits come back through
 * onActivityResult and are uploaded. Deletions are confirmed, sent to the cloud, then animated
 * before the row leaves the adapter. noteBook, currentNotes and selectedPosition are shared across
 * these steps, and finish() returns the note book or its uuid under result code 5.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.cloudsync.CloudSyncManager;
import app.cloudsync.CloudUtil;

import app.cloud.notes.NoteBookDeleteCallback;
import app.cloud.notes.NoteHighlightAdapter;
import app.cloud.notes.NoteHighlightAdapter.LabelHolder;
import app.cloud.notes.NoteHighlightAdapter.NoteHolder;

import app.cloud.model.ChapterInfo;
import app.cloud.model.CloudNoteCallback;
import app.cloud.model.NoteItemListener;
import app.cloud.model.NoteItem;

import util.StringUtil;

public class ActivityBookNoteList extends ActivityBase {

    public static final int ANIMATION_DURATION_MS = 300;
    public ZYTitleBar titleBar;

    /**
     * Latest downloaded data, header rows included. It stays null until the first successful load,
     * so the export button reports no notes before then.
     */
    public ChapterInfo currentNotes;
    public NoteListView noteListView;
    public NoteHighlightAdapter adapter;
    /**
     * Adapter index of the note sent for editing, used again when the edited note comes back in
     * onActivityResult.
     */
    public int selectedPosition;

    /**
     * Comes from the "NoteBook" extra, or is built by createNoteBook on the first load. Row
     * actions and deletes read its uuid and name, so it must be set before the adapter has rows.
     */
    public NoteItem noteBook = null;
    public String bookUuid = "";

    public CloudNoteCallback notesCallback = new CloudNoteCallback() {
        @Override
        public void onSuccess(final ArrayList result) {
            // Header rows are inserted into the list before the UI update is posted to mHandler.
            // The posted block reads the same object again from result.
            ChapterInfo book = (ChapterInfo) result.get(0);
            insertDateHeaders(book);
            APP.hideProgressDialog();
            mHandler.post(() -> {
                currentNotes = (ChapterInfo) result.get(0);
                // Only when the intent carried just a uuid. Counts are taken from the data after
                // headers were inserted.
                if (noteBook == null) {
                    createNoteBook(currentNotes);
                }
                adapter.setData(currentNotes);
                adapter.notifyDataSetChanged();
            });

        }

        @Override
        public void onError(int code) {
            // The progress dialog is hidden on both outcomes. On error the list stays empty.
            APP.showToast(R.string.tip_net_error);
            APP.hideProgressDialog();

        }
    };

    public NoteItemListener itemListener = new NoteItemListener() {
        @Override
        public void onItemAction(final BookHighLight highLight, int actionType) {
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", noteBook.uuid);
            map.put("name", noteBook.bookName);
            // Action 1 deletes after confirmation, 2 opens ActivityEditNote for a result, and 3
            // shares the single note. Each action first logs an analytics event with the book id
            // and name.
            switch (actionType) {
                case 1:
                    BEvent.event("uc010101", map);
                    showDeleteDialog(highLight);
                    break;
                case 2:
                    BEvent.event("uc010102", map);
                    selectedPosition = adapter.indexOfHighlight(highLight);
                    Intent intent = new Intent(ActivityBookNoteList.this, ActivityEditNote.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("HighLight", highLight);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5);
                    Util.overridePendingTransition(ActivityBookNoteList.this, R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;
                case 3:
                    BEvent.event("uc010103", map);
                    // Expected cover image, named after the book, inside the cover directory.
                    String iconPath = PATH.getCoverDir() + noteBook.bookName + ".jpg";

                    try {
                        org.json.JSONObject obj = new org.json.JSONObject();
                        obj.put("pos", ShareUtil.getPosCloudnote());
                        BEvent.event("share", obj.toString());
                    } catch (Exception e) {
                    }
                    MessageReqNote msg = new MessageReqNote(getString(R.string.share_note_remark), highLight.summary, highLight.remark, ShareUtil.getPosCloudnote(), ShareUtil.getTypeNote(), "");
                    msg.mIconPath = iconPath;
                    msg.isHideEdit = false;
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject();
                        obj.put("id", String.valueOf(noteBook.uuid));
                        // Tells the share payload whether this note carries a remark.
                        obj.put("remark", StringUtil.isEmpty(highLight.remark) ? false : true);
                        msg.add(obj.toString());
                    } catch (Exception e) {
                    }
                    Share.getInstance().onShare(ActivityBookNoteList.this, ShareEnum.NONE, msg, new ShareStatus());
                    break;
            }
        }

    };

    /**
     * Run once from onCreate through mHandler. The same notesCallback handles every download.
     */
    public Runnable loadNotesTask = () -> {
        CloudSyncManager.getInstance().downloadBook(bookUuid, notesCallback);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            // A full NoteItem extra wins over the plain "BookUuid" string. Either way bookUuid
            // ends up set for the download.
            Object obj = i.getSerializableExtra("NoteBook");
            if (obj != null) {
                noteBook = (NoteItem) obj;
                bookUuid = noteBook.uuid;
            } else {
                bookUuid = i.getStringExtra("BookUuid");
            }
        }

        setContentView(R.layout.cloud_note_book_list);
        noteListView = (NoteListView) findViewById(R.id.cloudNoteBookList);
        titleBar = (ZYTitleBar) findViewById(R.id.cloud_titleBar);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        // The export button reads currentNotes at click time, not at setup time.
        titleBar.setTitleRes(R.string.cloud_my_notebook_item).addRightImage(R.id.title_tv_export, R.drawable.notebook_export, v -> showExportMenu(currentNotes));
        // The download starts 800 ms later, after checkLanguageChange has shown the progress
        // dialog and attached the empty adapter.
        mHandler.postDelayed(loadNotesTask, 800);
        checkLanguageChange();
    }


    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityBookNoteList");
    }

    @Override
    public void finish() {
        // The caller gets back the note book, whose noteCount reflects deletes made here. When no
        // note book could be built, for example after a failed load, it gets only the uuid.
        Intent intent = new Intent();
        if (noteBook != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("NoteBook", noteBook);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("BookUuid", bookUuid);
        }

        setResult(5, intent);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 carries an edited note. Any other result leaves the list untouched.
        if (resultCode != 5)
            return;

        BookHighLight editedNote = null;
        if (data != null) {
            Bundle bundle = null;
            if ((bundle = data.getExtras()) != null) {
                Object obj = bundle.getSerializable("HighLight");
                editedNote = obj == null ? null : (BookHighLight) obj;
                if (editedNote == null)
                    return;
                // The local list is updated first, then the list is scrolled to the edited row,
                // then the change is uploaded with the local book file path when one exists.
                adapter.updateRemark(selectedPosition, editedNote);
                adapter.notifyDataSetChanged();
                noteListView.setSelection(selectedPosition);
                CloudSyncManager.getInstance().uploadHighlight(noteBook, editedNote, localBookPath());
            }
        }
    }

    /** The file of the note book's store book on this device, which the note upload reads; null when there is none. */
    private String localBookPath() {
        // Only all-digit ids are looked up in the local database. For example "12345" queries book
        // 12345, while "abc" or a missing id gives null.
        if (noteBook.bookId == null || !noteBook.bookId.matches("\\d+"))
            return null;
        BookItem item = DBAdapter.getInstance().queryBookID(Long.parseLong(noteBook.bookId));
        return item == null ? null : item.mFile;
    }

    private void checkLanguageChange() {
        // Cancelling the progress dialog stops the running sync task, that is, the pending note
        // download.
        APP.showProgressWithCallback(getString(R.string.cloud_load_my_notebook), dialog -> CloudSyncManager.getInstance().stopCurrentTask(), null);
        // The adapter starts with no data; notesCallback fills it after the download.
        adapter = new NoteHighlightAdapter(getApplicationContext(), null);
        noteListView.setAdapter(adapter);
        adapter.setListener(itemListener);
    }

    private void showExportMenu(final ChapterInfo book) {
        // Any note produces at least one header and one note row, so a non-empty list means there
        // is something to export.
        if (book == null || book.highLights == null || book.highLights.size() == 0) {
            APP.showToast(R.string.cloud_tip_note_none);
            return;
        }
        final ZYContextMenu menu = new ZYContextMenu(this);
        menu.build(IMenu.initAliquotDAOCHUByCloud(), Gravity.START | Gravity.CENTER_VERTICAL, v -> {
            menu.dismiss();
            switch (((Aliquot) v.getTag()).mAliquotId) {
                // Menu item 5 writes the notes to a text file, and 6 sends them as plain text.
                // Other ids do nothing.
                case 5:
                    BEvent.event("uc0103", 1);
                    exportToFile(book);
                    break;
                case 6:
                    BEvent.event("uc0103", 2);
                    shareNotes(book);
                    break;
                default:
                    break;
            }
        });
    }

    private void showDeleteDialog(final BookHighLight selectedNote) {
        // The cloud identifies a note by the book key plus its start and end positions.
        String noteKey = CloudUtil.buildCompositeKey(currentNotes.bookKey, selectedNote.positionS, selectedNote.positionE);
        ArrayList<String> deleteKeys = new ArrayList<>();
        deleteKeys.add(noteKey);

        APP.showDialogWithTitle(APP.getString(R.string.public_remove), APP.getString(R.string.cloud_my_notebook_delete), (which, obj, data, arg) -> {

            // A null answer means the dialog was dismissed without a choice. Like "no", it stops
            // the current sync task.
            if (obj == null) {
                // cancel task
                CloudSyncManager.getInstance().stopCurrentTask();
                return;
            }

            if ((Boolean) obj) {
                // yes
                CloudSyncManager.getInstance().deleteMarkOrNote(2, noteBook.uuid, deleteKeys, new NoteBookDeleteCallback(ActivityBookNoteList.this, selectedNote));

            } else {
                // cancel
                CloudSyncManager.getInstance().stopCurrentTask();
            }
        }, null);
    }

    private void shareNotes(final ChapterInfo book) {
        // The same title serves as the file name in exportToFile and as the share subject here.
        String name = book.bookName + "-" + APP.getString(R.string.read_bz);
        String content = buildNoteText(book);
        shareText(name, content);
    }

    private void exportToFile(final ChapterInfo book) {
        if (book == null)
            return;

        if (book.highLights != null && !book.highLights.isEmpty()) {
            FileOutputStream fo = null;

            try {
                // 创建目录
                String notePath = PATH.getNoteBook();
                if (!FILE.isDirExist(notePath)) {
                    FILE.createDir(notePath);
                }

                // 创建文件
                String name = book.bookName + "-" + APP.getString(R.string.read_bz);
                // The file is named "<book>-<suffix>.txt" in the note directory. Opening the
                // stream truncates any earlier export of the same book.
                String filePath = notePath + name + ".txt";
                File noteFile = new File(filePath);
                noteFile.createNewFile();
                fo = new FileOutputStream(noteFile);
                // Written as UTF-8 so that non-ASCII note text survives.
                fo.write(buildNoteText(book).getBytes("UTF-8"));

                // Path shown to the user in the success dialog, built from the same name.
                String dir = "ComicCat/NoteBook/" + name;
                String message = String.format(APP.getString(R.string.cloud_my_notebook_Export_SUC), dir);
                APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu), message, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on both success and failure.
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses each note's style value as its timestamp. A blank row carrying the same timestamp is
     * inserted before the first note of each new day. For example, dates A, A, B become H(A), A,
     * A, H(B), B. The insert shifts the current note to i+1, so the next pass meets it again with
     * the same date and adds nothing.
     */
    private void insertDateHeaders(ChapterInfo book) {
        if (book != null && book.highLights != null) {
            // Starting at 0 makes the first note always get a header.
            int prevDate = 0;
            for (int i = 0; i < book.highLights.size(); i++) {
                BookHighLight highLight = book.highLights.get(i);
                int nowDate = Integer.parseInt(Util.getTimeFormatStr(highLight.style, "yyyyMMdd"));
                if (prevDate != nowDate) {
                    BookHighLight hl = new BookHighLight();
                    hl.style = highLight.style;
                    book.highLights.add(i, hl);
                }
                prevDate = nowDate;
            }
        }
    }

    private void createNoteBook(ChapterInfo book) {
        noteBook = new NoteItem();
        noteBook.uuid = bookUuid;
        noteBook.bookName = book.bookName;
        noteBook.bookId = book.bookId;
        noteBook.author = book.author;
        noteBook.markCount = book.bookmarks == null ? 0 : book.bookmarks.size();
        // By this point highLights already contains the inserted header rows; they have no
        // positionS and are not counted.
        int count = 0;
        if (book.highLights != null) {
            for (BookHighLight hl : book.highLights) {
                if (!StringUtil.isBlank(hl.positionS)) {
                    count++;
                }
            }
        }
        noteBook.noteCount = count;
        noteBook.updateTime = book.updateTime;
        noteBook.createTime = book.createTime;
    }

    /**
     * Clamped so that a count which is already 0 stays 0 and never turns negative.
     */
    private void decrementNoteCount() {
        if (--noteBook.noteCount < 0) {
            noteBook.noteCount = 0;
        }
    }

    private String buildNoteText(final ChapterInfo book) {
        StringBuilder sb = new StringBuilder();
        try {
            if (book == null || book.highLights == null || book.highLights.isEmpty())
                return sb.toString();
            // Walks the list from the end, so the text lists notes in reverse of the on-screen
            // order. Header rows, which have a blank positionS, are skipped.
            for (int i = book.highLights.size() - 1; i >= 0; i--) {
                BookHighLight highLight = book.highLights.get(i);
                if (StringUtil.isBlank(highLight.positionS)) {
                    continue;
                }
                // Each note becomes a date line, a summary line, a remark line and a blank line,
                // all ending in CRLF. A blank remark prints as an empty value.
                sb.append((String) DateFormat.format("yyyy-MM-dd", (long) highLight.style));
                sb.append("\r\n");
                sb.append(String.format(APP.getString(R.string.cloud_note_summary), highLight.summary));
                sb.append("\r\n");
                sb.append(String.format(APP.getString(R.string.cloud_note_remark), StringUtil.isBlank(highLight.remark) ? "" : highLight.remark));
                sb.append("\r\n");
                sb.append("\r\n");
            }
        } catch (Exception e) {
        }
        return sb.toString();

    }

    private void shareText(String title, String content) {
        Intent it = null;
        try {
            it = new Intent(Intent.ACTION_SEND);
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_SUBJECT, title);
            it.putExtra(Intent.EXTRA_TEXT, content);
            // The chooser is only built to check that it is not null. The send intent itself is
            // then started from the current activity.
            if (Intent.createChooser(it, title) == null) {
                return;
            }
            APP.getCurrActivity().startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the visible row that holds this note, then slides it out and pulls the rows below it
     * up. Exactly one animation listener removes the note from the adapter, so the data changes
     * only after the motion ends.
     */
    public void animateRemoveNote(BookHighLight selectedNote) {
        mHandler.post(() -> {
            // 寻找view
            int index = 0;
            for (int i = 0, N = noteListView.getChildCount(); i < N; i++) {
                View child = noteListView.getChildAt(i);
                Object holder = child.getTag();
                if (holder instanceof NoteHolder) {
                    NoteHolder h = (NoteHolder) holder;
                    if (h.highlight.equals(selectedNote) && h.highlight.positionS.equals(selectedNote.positionS) && h.highlight.positionE.equals(selectedNote.positionE)) {
                        index = i;
                        break;
                    }
                }
            }

            View selectedView = noteListView.getChildAt(index);
            View nextView = noteListView.getChildAt(index + 1);

            //list最后一个
            if (nextView == null) {
                animateRemoveSingle(selectedView, true, selectedNote);
                return;
            }

            // Slide only; the removal is left to the upward animation below.
            animateRemoveSingle(selectedView, false, selectedNote);

            // When a date header follows with another row after it, both the header and that row
            // move up. The row after the header is the view whose animation end removes the note.
            if (nextView.getTag() instanceof LabelHolder && noteListView.getChildAt(index + 2) != null) {
                // The selected row's measured height is the distance the following rows move, for
                // example 120 px up for a 120 px row.
                animateRemoveWithHeader(noteListView.getChildAt(index + 2), nextView, selectedView.getMeasuredHeight(), selectedNote);
            } else {
                animateRemoveWithHeader(nextView, null, selectedView.getMeasuredHeight(), selectedNote);
            }
        });

    }

    /**
     * Slides the view to the right by its own width over ANIMATION_DURATION_MS. Only when
     * endAdapter is true does the end of the slide remove the note.
     */
    private void animateRemoveSingle(View selectedView, boolean endAdapter, BookHighLight selectedNote) {
        if (selectedView == null)
            return;

        TranslateAnimation animation = new TranslateAnimation(0, selectedView.getMeasuredWidth(), 0, 0);
        animation.setInterpolator(getApplicationContext(), R.anim.interpolator_decelerate);
        animation.setDuration(ANIMATION_DURATION_MS);
        selectedView.startAnimation(animation);

        if (endAdapter) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removes the note, lowers the count and closes the screen once the adapter is
                    // empty. Otherwise it refreshes the list.
                    adapter.removeHighlight(selectedNote);
                    decrementNoteCount();
                    if (adapter.getCount() == 0) {
                        finish();
                    } else
                        adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The first view always moves up by offset and carries the listener that removes the note. The
     * optional second view moves up alongside it without one.
     */
    private void animateRemoveWithHeader(View nextHeader, View nextNote, int offset, BookHighLight selectedNote) {
        if (nextHeader == null)
            return;

        // Present only when a header row sits between the removed note and the next note.
        if (nextNote != null) {
            TranslateAnimation headerAnimation = new TranslateAnimation(0, 0, 0, -offset);
            headerAnimation.setInterpolator(getApplicationContext(), R.anim.interpolator_decelerate);
            headerAnimation.setDuration(ANIMATION_DURATION_MS);
            nextNote.startAnimation(headerAnimation);
        }

        TranslateAnimation noteAnimation = new TranslateAnimation(0, 0, 0, -offset);
        noteAnimation.setInterpolator(getApplicationContext(), R.anim.interpolator_decelerate);
        noteAnimation.setDuration(ANIMATION_DURATION_MS);
        nextHeader.startAnimation(noteAnimation);

        // Set after startAnimation has been called, but the listener is still in place when the
        // animation ends, so the removal runs then.
        noteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adapter.removeHighlight(selectedNote);
                decrementNoteCount();
                // Removing the last note leaves the adapter empty, and the screen then closes with
                // its updated result.
                if (adapter.getCount() == 0) {
                    finish();
                } else
                    adapter.notifyDataSetChanged();
            }
        });
    }
}
