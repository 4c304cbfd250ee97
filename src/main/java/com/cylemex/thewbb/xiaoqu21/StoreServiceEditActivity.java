package com.cylemex.thewbb.xiaoqu21;

/**
 * Loads the service given as "service_id", saves it or removes it, as StoreGoodsEditActivity does
 * with goods; each returns 20 on success.
 */
public class StoreServiceEditActivity extends StoreGoodsEditActivity {

    /**
     * Reuses the goods screen; these four fields switch it to services, their wording and layout.
     */
    public StoreServiceEditActivity() {
        kind = "service";
        noun = "服务";
        measure = "项";
        layout = R.layout.activity_store_service_edit;
    }
}
