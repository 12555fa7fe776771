/*
 * Declares callbacks for an integer code, an ExperienceRecordStore result and ExperienceStats
 * info.
 */
package account.login;

public interface AccountEventListener {

  public void onCode(int code);

  public void onResult(ExperienceRecordStore result);

  public void onInfo(ExperienceStats stats);
}
