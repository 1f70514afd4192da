package com.ralsavia.reader.model.bookmark;

import java.util.ArrayList;

/**
 * The user's bookmarks, oldest first.
 */
public class BookmarkList extends ArrayList<Bookmark> {
}
