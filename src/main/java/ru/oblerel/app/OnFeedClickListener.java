/*
 * Callback interface that hands the clicked feed Post to its implementer.
 */
package ru.oblerel.app;

import ru.oblerel.app.data.Post;

public interface OnFeedClickListener {
    void onFeedClick(Post post);
}
