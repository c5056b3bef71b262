/*
 * Opens FeedbackActivity with an Intent that carries everything the screen needs: submit and
 * upload URLs built from ApiUrls, theme colors, two fixed issue types, a game picker entry and
 * extra parameter maps. The picker entry and the first issue type share select id 888, which links
 * the choice to that issue. A header map carries the common request params as Base64 text. The
 * Intent is built and then started in one call.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.feedback.impl.data.parcelable.IssueType;
import com.android.feedback.impl.data.parcelable.SelectIntent;
import com.galtenor.kxqp.ui.ActivitySelectGame;
import com.galtenor.kxqp.ui.activity.FeedbackActivity;
import com.cyreno.rapid.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FeedbackLauncher {

    /**
     * Empty package and display values leave the first issue type without a preset selection.
     */
    public static void launchFeedback(Context context, int entrance) {
        launchFeedback(context, "", "", entrance);
    }

    public static void launchFeedback(Context context, String gamePkg, String displayValue, int entrance) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("KEY_FETCH_ISSUE_FROM_SERVER", false);
        intent.putExtra("KEY_URL_OPINION_COMMIT", ApiUrls.baseUrl + "app/jfuserfeedback");
        intent.putExtra("KEY_URL_PIC_UPLOAD", ApiUrls.uploadTokenUrl);
        // Id 888 must match select_id in buildIssueTypes for the picker to attach to the first
        // issue.
        SelectIntent selectIntent = new SelectIntent(888, 999, new Intent(context, ActivitySelectGame.class), 10000, "RESULT_KEY_VALUE", "RESULT_KEY_MAP_STRING", "RESULT_KEY_MAP_INT");
        SelectIntent[] selectIntents = {selectIntent};
        intent.putExtra("KEY_HEADER_BG_COLOR", ContextCompat.getColor(context, R.color.color_blast_main_tab_bg));
        intent.putExtra("KEY_HEADER_FORE_LIGHT", true);
        intent.putExtra("KEY_MAIN_THEME_COLOR", ContextCompat.getColor(context, R.color.color_blast_btn_bg));
        intent.putExtra("KEY_SECOND_THEME_COLOR", ContextCompat.getColor(context, R.color.color_blast_txt_color_99white));
        intent.putExtra("KEY_FIXED_ISSUE_TYPE", buildIssueTypes(gamePkg, displayValue));

        // The casts make putExtra pick its Serializable overload, so the maps travel as HashMaps.
        Map<String, String> params = new HashMap<>();
        intent.putExtra("RESULT_KEY_VALUE", "result.name");
        params.put("game_pkg", gamePkg);
        Map<String, Integer> params_int = new HashMap<>();
        params_int.put("entrance", entrance);
        intent.putExtra("KEY_PARAMS_INT_MAP", (Serializable) params_int);
        intent.putExtra("RESULT_KEY_MAP_STRING", (Serializable) params);
        intent.putExtra("KEY_INTENT_SELECT", selectIntents);
        intent.putExtra("FEEDBACK_GAME_PKG_NAME", gamePkg);
        intent.putExtra("KEY_NEED_ENCRYPT", false);
        // If building or encoding the params fails, the header is left out but the screen still
        // opens.
        try {
            HashMap<String, String> userContact = new HashMap<>();
            userContact.put("device-user", Base64Utils.encodeToString(NetUtils.getCommonParams(context).toString()));
            intent.putExtra("KEY_HEADER", userContact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    /**
     * Returns two entries. The first is selectable, and it gets a preset key and value only for
     * non-null, non-empty arguments.
     */
    public static IssueType[] buildIssueTypes(String select_value, String select_display_value) {
        IssueType t1 = new IssueType();
        t1.issueId = 9;
        t1.issueName = "游戏/应用无法正常运行";
        t1.select_title = "请选择游戏应用";
        t1.select_hint = "请选择";
        t1.select_id = 888;
        t1.hasSelect = 1;
        if (!TextUtils.isEmpty(select_value)) {
            t1.select_key = "game_pkg";
            t1.select_value = select_value;
        }

        if (!TextUtils.isEmpty(select_display_value)) {
            t1.select_display_value = select_display_value;
        }
        IssueType t2 = new IssueType();
        t2.issueId = 10;
        t2.issueName = "其他问题";
        return new IssueType[]{t1, t2};
    }
}
