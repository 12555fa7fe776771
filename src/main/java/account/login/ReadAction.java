/*
 * One reading session, holding its open and close times as longs.
 */
package account.login;

import java.io.Serializable;

public class ReadAction implements Serializable {

    public static final long serialVersionUID = -5792094570740211590L;

    public long openDate;

    public long closeDate;

}
