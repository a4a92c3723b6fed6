package com.prilavex.lnrq.web;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Group 5: drafts the page keeps in the app's preferences. */
public class WebDraftTest extends WebPageTestBase {

    private String titleOf(String draft) throws Exception {
        return new JSONObject(draft).getString("title");
    }

    @Test
    public void draftsAreSavedReplacedFoundAndDeleted() throws Exception {
        WebActivityMy page = open("/ChecklistView", "安检清单").get();
        call(page, "web_staging", "{\"id\":\"1\",\"sort\":\"a\",\"title\":\"东区安检\"}");
        call(page, "web_staging", "{\"id\":\"2\",\"sort\":\"a\",\"title\":\"西区安检\"}");
        call(page, "web_staging", "{\"id\":\"1\",\"sort\":\"a\",\"title\":\"东区安检(续)\"}");
        JSONArray all = new JSONArray(answer(page, call(page, "web_getStaging", "")));
        assertEquals(2, all.length());
        assertEquals("西区安检", titleOf(all.getString(0)));
        assertEquals("东区安检(续)", titleOf(all.getString(1)));
        assertEquals(all.toString(), Util_Shared_Manage.getString(DB_Stata.SignInKey));
        assertEquals("东区安检(续)", titleOf(answer(page, call(page, "web_getStagingItem", "{\"id\":\"1\"}"))));

        call(page, "web_deleteStaging", "{\"id\":\"2\"}");
        assertEquals(1, new JSONArray(answer(page, call(page, "web_getStaging", ""))).length());
        call(page, "web_deleteStaging", "{\"id\":\"1\"}");
        assertEquals("", answer(page, call(page, "web_getStaging", "")));
    }

    @Test
    public void aDraftOfAnotherSortIsKeptAndAnUnknownOneGetsNoAnswer() throws Exception {
        WebActivityMy page = open("/ChecklistView", "安检清单").get();
        call(page, "web_staging", "{\"id\":\"1\",\"sort\":\"a\",\"title\":\"东区安检\"}");
        call(page, "web_staging", "{\"id\":\"1\",\"sort\":\"b\",\"title\":\"东区整改\"}");
        assertEquals(2, new JSONArray(answer(page, call(page, "web_getStaging", ""))).length());
        int unknown = call(page, "web_getStagingItem", "{\"id\":\"9\"}");
        assertFalse(answered(page, unknown));
    }
}
