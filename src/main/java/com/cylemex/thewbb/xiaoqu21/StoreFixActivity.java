package com.cylemex.thewbb.xiaoqu21;

/**
 * Screen for reporting wrong store details. It posts the report with the store id, then thanks
 * the user and closes; the store page expects no result.
 */
public class StoreFixActivity extends StoreCommentActivity {

    /**
     * Runs after the parent's field initializers and before onCreate, so these values are the ones
     * used.
     */
    public StoreFixActivity() {
        layout = R.layout.activity_store_fix;
        textId = R.id.content;
        path = "/store/fix";
        field = "content";
    }
}
