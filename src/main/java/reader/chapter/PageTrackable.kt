/*
 * A page that names itself to tracking: its name and type go into the events sent from it.
 */
package reader.chapter

interface PageTrackable {
    val pageName: String?
    val pageType: String?
}
