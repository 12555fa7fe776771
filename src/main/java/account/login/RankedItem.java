/*
 * Serializable name with a rank stored as text, ordered highest rank first.
 */
package account.login;

import java.io.Serializable;

public class RankedItem implements Serializable, Comparable<RankedItem> {
    
    public static final long serialVersionUID = 7793628999094101798L;
    
    public String rank;

    public String name;

    public RankedItem(String name, String rank) {
        this.rank = rank;
        this.name = name;
    }

    @Override
    public int compareTo(RankedItem another) {
        // Subtracts this rank from the other's, so ranks 5 and 3 give -2 and 5 sorts first. A rank
        // that is not a number throws NumberFormatException.
        return Integer.parseInt(another.rank) - Integer.parseInt(rank);
    }
}
