package chapter;

/**
 * The patches of the current chapter.
 */
public class ChapterPatchInfo {
}
