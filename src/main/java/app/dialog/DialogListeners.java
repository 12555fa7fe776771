/*
 * The listener and animator types CustomDialogBuilder takes and hands back; nothing calls a member
 * of them.
 */
package app.dialog;

interface DialogClickListener {
}

interface DialogCommonListener {
}

interface DialogItemClickListener {
}

interface DialogKeyCallbackListener {
}

interface DialogWindowAnimator {
}
