/*
 * Lets the user pick one game from a list and returns it to the calling screen. The list is built
 * on an IO thread with GameListBuilder in mode 5, and the adapter, layout manager and divider are
 * attached on the main thread. Confirm sends back the game's name and a map holding its package
 * name, then finishes.
 */
package com.galtenor.kxqp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.adapter.GameListAdapter3;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.decoration.DividerItemDecoration;
import com.galtenor.kxqp.ui.ranking.GameListLoader;
import com.cyreno.rapid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivitySelectGame extends BaseStorageActivity {

    private GameListAdapter3 adapter;
    private ImageView backButton;
    private TextView confirmButton;
    private RecyclerView gameList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_game);
        initViews();
        // initViews must run first because the load callback uses gameList.
        loadGames();
    }

    private void loadGames() {
        ThreadPools.runIo(new Runnable() {
            @Override
            public void run() {
                // The build runs on an IO thread, off the main thread.
                ArrayList games = new GameListLoader.GameListBuilder().setMode(5).build(activityContext);
                ThreadPools.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the list empty, and the adapter check stops the
                        // RecyclerView from being set up twice.
                        if (games != null && adapter == null) {
                            adapter = new GameListAdapter3(games, ActivitySelectGame.this);
                            gameList.setLayoutManager(new LinearLayoutManager(ActivitySelectGame.this, RecyclerView.VERTICAL, false));
                            gameList.setAdapter(adapter);
                            DividerItemDecoration divider = new DividerItemDecoration(activityContext);
                            divider.setDrawable(ContextCompat.getDrawable(activityContext, R.drawable.item_decoration));
                            gameList.addItemDecoration(divider);
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing until the list has loaded and a game is selected.
                if (adapter != null) {
                    GameInfo gameInfo = adapter.getSelectedGame();
                    if (gameInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra("RESULT_KEY_VALUE", gameInfo.name);
                        Map<String, String> map = new HashMap<>();
                        map.put("game_pkg", gameInfo.packageName);
                        // The HashMap is cast to Serializable so the whole map goes into the
                        // intent as one extra.
                        intent.putExtra("RESULT_KEY_MAP_STRING", (Serializable) map);
                        // The result code is 10000 rather than RESULT_OK, so the caller must check
                        // for that value.
                        setResult(10000, intent);
                        finish();
                    }
                }
            }
        });
        gameList = findViewById(R.id.rv_game);
    }
}
