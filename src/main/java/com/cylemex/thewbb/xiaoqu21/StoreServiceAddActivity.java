package com.cylemex.thewbb.xiaoqu21;

/**
 * Adds a service (name and price) to the store given as "store_id"; returns 20 once it is saved.
 */
public class StoreServiceAddActivity extends StoreServiceEditActivity {
}
