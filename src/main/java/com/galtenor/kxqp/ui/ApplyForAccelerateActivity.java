/*
 * Lets the user choose local games and submit them as an acceleration request. Local games load on
 * an IO thread and are shown on the main thread, and the apply button is wired only when the list
 * is non-empty. Submitting builds a JSON body of the selected games plus device info and posts it
 * to reportAccUrl on an IO thread. A non-empty response shows a toast and closes the screen, while
 * an empty one shows a network error. A click event is reported after each post and a page-open
 * event on creation.
 */
package com.galtenor.kxqp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.adapter.GameApplyAdapter;
import com.galtenor.kxqp.ui.data.model.ApplyGame;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.ranking.RankingRepository;
import com.galtenor.kxqp.util.ApiUrls;
import com.galtenor.kxqp.util.GameInfoUtil;
import com.galtenor.kxqp.util.NetUtils;
import com.cyreno.rapid.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForAccelerateActivity extends BaseStorageActivity {

    private GameApplyAdapter adapter;
    private ImageView backButton;
    private TextView applyButton;
    private RecyclerView gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_accelerate);

        initViews();
        loadApplyGames();
        reportPageView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current page label is set again on every resume.
        BiAction.setCurrentPage("");
    }

    private void loadApplyGames() {
        // The loading view stays up until the main-thread callback hides it.
        showLoading("");
        ThreadPools.runIo(new Runnable() {
            @Override
            public void run() {
                final List<GameInfo> mData = RankingRepository.getLocalGames(ApplyForAccelerateActivity.this);
                ThreadPools.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // With no local games the apply button gets no listener, so taps on it do
                        // nothing.
                        if (mData.size() > 0) {
                            if (adapter == null) {
                                adapter = new GameApplyAdapter(mData, ApplyForAccelerateActivity.this);
                                gameList.setLayoutManager(new LinearLayoutManager(ApplyForAccelerateActivity.this, RecyclerView.VERTICAL, false));
                                gameList.setAdapter(adapter);
                            }
                            // Because the listener is set only after the adapter exists,
                            // submitApplication called from the button always has an adapter.
                            applyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitApplication();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public void submitApplication() {
        // adapter must already be set, as it is once loading has attached it.
        List<ApplyGame> apps = adapter.getSelectedApps();
        if (apps.size() > 0) {
            showLoading("");
            ThreadPools.runIo(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject param = new JSONObject();
                        JSONArray array = new JSONArray();
                        // Two selected games yield "apk" as an array of two objects, each with
                        // pkgName and name; putDeviceInfo then adds device fields to the same
                        // object.
                        for (ApplyGame g : apps) {
                            JSONObject o = new JSONObject();
                            o.put("pkgName", g.pkgName);
                            o.put("name", g.name);
                            array.put(o);
                        }
                        param.put("apk", array);
                        GameInfoUtil.putDeviceInfo(activityContext, param);
                        // The post runs on this IO thread; a null or empty response counts as
                        // failure.
                        String res = NetUtils.post(ApiUrls.reportAccUrl, param.toString());
                        if (!TextUtils.isEmpty(res)) {
                            ThreadPools.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    Toast.makeText(activityContext,"",Toast.LENGTH_LONG).show();
                                    // The screen closes only on success; on failure it stays open
                                    // so the user can retry.
                                    finish();
                                }
                            });
                        } else {
                            ThreadPools.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    Toast.makeText(activityContext, R.string.net_unusable, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // The click event is sent from the IO thread after every post, whether it
                        // succeeded or not.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page_type", "");
                        map.put("button_name", "");
                        map.put("button_function", "");
                        BiAction.reportClickEvent(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With nothing selected, no request is sent and only a toast is shown.
            Toast.makeText(activityContext,"",Toast.LENGTH_LONG).show();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gameList = findViewById(R.id.rv_game);
        applyButton = findViewById(R.id.apply_accelerate_tv);
    }

    /**
     * Sent once per creation of the screen, unlike the page label set on each resume.
     */
    private void reportPageView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("current_page", "");
        map.put("page_function_name", "");
        BiAction.reportPageOpen(map);
    }
}
