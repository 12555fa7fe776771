/*
 * Receives a state change as group, item and index integers; the constants are numbered state
 * codes clustered by tens (1–2, 10–15, 21–23, 31–32) for implementers and callers to share.
 */
package app.listener;

public interface GestureStateListener {

        int STATE_ONE = 1;
        int STATE_TWO = 2;
        int STATE_TEN = 10;
        int STATE_ELEVEN = 11;
        int STATE_TWELVE = 12;
        int STATE_THIRTEEN = 13;
        int STATE_FOURTEEN = 14;
        int STATE_FIFTEEN = 15;
        int STATE_TWENTY_ONE = 21;
        int STATE_TWENTY_TWO = 22;
        int STATE_TWENTY_THREE = 23;
        int STATE_THIRTY_ONE = 31;
        int STATE_THIRTY_TWO = 32;

    void onStateChanged(int groupId, int itemId, int index);

}
