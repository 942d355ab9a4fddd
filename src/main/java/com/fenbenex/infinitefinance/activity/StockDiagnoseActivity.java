/*
 * Diagnosis home screen for one category taken from the intent. The button sends that category to
 * StockSearchActivity. Each resume lists up to five saved StockHistory rows under a "诊断记录" header,
 * with a footer that deletes the whole table. Tapping a row stores it in mStock and posts its code
 * and category to user/stock/diagnosis. On success, the listener builds an H5 result URL for the
 * category and opens StockPoolActivity with it. The click handler and the listener share mStock,
 * and onEnd clears it.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.StockHistoryAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.database.financedatabase.FinanceDatabase;
import com.fenbenex.infinitefinance.database.financedatabase.StockHistory;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

/**
 * 炒股诊断
 */

public class StockDiagnoseActivity extends BaseActivity {
    private ListView mList;
    private Button mBtnDiagnose;
    private TextView mTxtWarning;
    private View header;
    private View footer;
    private StockHistoryAdapter mAdapter;

    /**
     * Read from the "category" intent extra, which defaults to 0. Only the values 1 to 5 pick a
     * result page in onSuccess.
     */
    private int category;
    /**
     * Assigned on a history-row click just before diagnose, read in onSuccess to build the result
     * URL, and reset to null in onEnd.
     */
    private StockHistory mStock;
    private AlertDialog progress;
    private SStarRequestListener<Object> listener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(StockDiagnoseActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress != null) progress.cancel();

            // Stays empty for any category outside 1 to 5, such as the default 0, and
            // StockPoolActivity still receives it. For example, category 3 gives
            // getH5Url("Fresult", code, market type).
            String url = "";
            switch (category) {
                case 1:
                    url = UrlHelper.getH5Url("checks", mStock.getStock_code(), mStock.getMarket_type().toString());
                    break;
                case 2:
                    url = UrlHelper.getH5Url("snowresult", mStock.getStock_code(), mStock.getMarket_type().toString());
                    break;
                case 3:
                    url = UrlHelper.getH5Url("Fresult", mStock.getStock_code(), mStock.getMarket_type().toString());
                    break;
                case 4:
                    url = UrlHelper.getH5Url("mainresult", mStock.getStock_code(), mStock.getMarket_type().toString());
                    break;
                case 5:
                    url = UrlHelper.getH5Url("fundresult", mStock.getStock_code(), mStock.getMarket_type().toString());
                    break;
            }

            Intent intent = new Intent(StockDiagnoseActivity.this, StockPoolActivity.class);
            // StockPoolActivity receives the result page, the stock code and the category, plus a
            // show_advert flag.
            intent.putExtra("show_advert", true);
            intent.putExtra("webView_url", url);
            intent.putExtra("stock_code", mStock.getStock_code());
            intent.putExtra("category", category);
            startActivity(intent);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) progress.cancel();
            ErrorUtils.onError(StockDiagnoseActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
            // Dropping the selection means the next diagnosis always needs a fresh row tap.
            mStock = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_diagnose);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);

        getSupportActionBar().setTitle(R.string.stock_diagnose);

        category = getIntent().getIntExtra("category", 0);
        // mTxtWarning is assigned only in bindViews, so this line depends on bindViews having
        // already run.
        mTxtWarning.setText(R.string.stock_diagnose_warning);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query has no ordering clause, so which five rows appear depends on the table's
        // default row order.
        List<StockHistory> models = SQLite.select().from(StockHistory.class).limit(5).queryList();
        // An empty table leaves the list as it is. Neither the header nor the footer is created
        // until at least one record exists.
        if (models != null && models.size() > 0) {
            // footer doubles as a first-time flag. The header, footer and adapter are built once,
            // and later resumes only push fresh rows into the existing adapter.
            if (footer == null) {
                mAdapter = new StockHistoryAdapter(this, R.layout.item_stock, models);
                // The header reuses the stock item layout as a title row, with the code field
                // hidden.
                header = LayoutInflater.from(this).inflate(R.layout.item_stock, null);
                TextView mTxtStockName = (TextView) header.findViewById(R.id.text_stock_name);
                TextView mTxtStockCode = (TextView) header.findViewById(R.id.text_stock_code);
                mTxtStockCode.setVisibility(View.GONE);
                mTxtStockName.setText("诊断记录");
                footer = LayoutInflater.from(this).inflate(R.layout.view_stock_history_footer, null);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatabaseDefinition database = FlowManager.getDatabase(FinanceDatabase.class);
                        Transaction transaction = database.beginTransactionAsync(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper databaseWrapper) {
                                // A null where clause deletes every row. stripQuotes removes the
                                // quoting from the table name before the raw delete.
                                databaseWrapper.delete(QueryBuilder.stripQuotes(FlowManager.getTableName(StockHistory.class)), null, null);
                            }
                        }).build();
                        // The transaction runs asynchronously, so the adapter is cleared straight
                        // away without waiting for the delete to finish.
                        transaction.execute();
                        mAdapter.clear();
                    }
                });

                // Passing false for isSelectable keeps the title row from counting as a clickable
                // item.
                mList.addHeaderView(header, null, false);
                mList.addFooterView(footer);
                mList.setAdapter(mAdapter);
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position includes the header row. Asking the ListView, not mAdapter,
                        // maps it to the correct StockHistory.
                        StockHistory s = (StockHistory) parent.getItemAtPosition(position);
                        mStock = s;
                        diagnose(s.getStock_code());
                    }
                });
            } else {
                mAdapter.update(models);
            }
        }
    }

    @Override
    public void bindViews() {
        mList = (ListView) findViewById(R.id.list);
        mTxtWarning = (TextView) findViewById(R.id.text_warning);
        mBtnDiagnose = (Button) findViewById(R.id.button_diagnose);
        // The search screen gets the same category, so a search result is diagnosed with the same
        // page type.
        mBtnDiagnose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockDiagnoseActivity.this, StockSearchActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends a POST with the stock code, the category, and the IP, source and session parameters.
     * mTag tags the request, and the shared listener above handles the progress dialog, navigation
     * and errors.
     */
    private void diagnose(String stockCode) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/stock/diagnosis"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>() {
                }.getType())
                .addParams("stockcode", stockCode)
                .addParams("category", String.valueOf(category))
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(listener)
                .build()
                .execute();
    }
}
