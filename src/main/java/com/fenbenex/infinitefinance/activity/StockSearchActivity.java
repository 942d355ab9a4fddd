/*
 * Runs the stock search screen, which shows the newest search history until the user types and
 * then shows local database matches on stock code, name or pin_yin. Tapping a result saves it to
 * history and stores it in mStock. For category 6 it opens a result page directly. Any other
 * category posts a diagnosis request whose listener reads mStock to pick the result page and open
 * StockPoolActivity. On start and after each diagnosis, the adapter's remaining-count figure is
 * refreshed from the server response.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.StockSearchAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.RemainCount;
import com.fenbenex.infinitefinance.database.financedatabase.FinanceDatabase;
import com.fenbenex.infinitefinance.database.financedatabase.StockHistory;
import com.fenbenex.infinitefinance.database.financedatabase.StockHistory_Table;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable_Table;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股诊断搜索页面
 */
public class StockSearchActivity extends BaseActivity {

    private ListView mList;
    private EditText mEdit;
    private TextView mTxtCancel;
    private View mDelete;
    private StockSearchAdapter mAdapter;
    //决定传入到诊断结果页面的URL
    private int category;
    private View mCover;
    /**
     * Stock chosen in the click handler, kept so the asynchronous diagnosis listener can build its
     * URL and extras; the listener resets it to null in onEnd.
     */
    private StockTable mStock;
    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedTitle(false);
        setContentView(R.layout.activity_stock_search);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);

        // The category must be read before any click can happen, because both the click handler
        // and the diagnosis request branch on it.
        category = getIntent().getIntExtra("category", 0);
        mAdapter = new StockSearchAdapter(this);
        // Initial list is history mode: at most 5 rows, highest id first, converted to StockTable
        // so the adapter holds one item type for both modes.
        List<StockHistory> models = SQLite.select().from(StockHistory.class)
                .orderBy(StockHistory_Table.id, false).limit(5)
                .queryList();
        mAdapter.setFlag(0);
        mAdapter.addAll(fromHistory(models));
        mList.setAdapter(mAdapter);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon follows the trimmed text, but the search below tests the
                // untrimmed length, so input of only spaces hides the icon yet still runs a LIKE
                // search.
                if (mEdit.getText().toString().trim().length() > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                }
                // The list is cleared on every edit so results from the previous keyword never mix
                // with new ones.
                mAdapter.clear();
                if (s.length() > 0) {
                    // Each term is wrapped in % on both sides, so it matches anywhere in the code,
                    // name or pin_yin; for example "60" matches any code containing "60". Results
                    // are sorted by code ascending and capped at 10.
                    List<StockTable> models = SQLite.select()
                            .from(StockTable.class)
                            .where(StockTable_Table.stock_code.like("%" + s.toString() + "%"))
                            .or(StockTable_Table.stock_name.like("%" + s.toString() + "%"))
                            .or(StockTable_Table.pin_yin.like("%" + s.toString() + "%"))
                            .orderBy(StockTable_Table.stock_code, true).limit(10).queryList();
                    if (models.size() > 0) {
                        // The empty view is shown only when a non-empty search finds nothing;
                        // history mode always hides it, even when the history is empty.
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setFlag(1);
                    mAdapter.addAll(models);
                } else {
                    List<StockHistory> models = SQLite.select().from(StockHistory.class)
                            .orderBy(StockHistory_Table.id, false).limit(5)
                            .queryList();
                    mEmptyView.setVisibility(View.GONE);
                    mAdapter.setFlag(0);
                    mAdapter.addAll(fromHistory(models));
                }
                // The raw keyword is passed on untrimmed; in history mode it is the empty string.
                mAdapter.setKeyWord(s.toString());
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setOnStockClickListener(new StockSearchAdapter.OnStockClickListener() {
            @Override
            public void onStockClick(StockTable item) {
                // A history row is saved before branching, so the stock enters the history list
                // whether the result page opens directly or the diagnosis request later fails.
                convertStockTable(item).save();
                mStock = item;
                //category为6时直接打开profile_result页面，否则请求诊断
                if (category == 6) {
                    // Category 6 builds the session URL itself, adding code and market type as
                    // query parameters, and sends no diagnosis request.
                    String url = UrlHelper.getH5UrlWithSession("profile_result") +
                            "&code=" + mStock.getStock_code() +
                            "&mk=" + mStock.getMarket_type().toString();
                    Intent intent = new Intent(StockSearchActivity.this, AlphaDiagnoseActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("is_result", true);
                    startActivity(intent);
                } else {
                    diagnose(item.getStock_code());
                }
            }

            @Override
            public void onClear() {
                DatabaseDefinition database = FlowManager.getDatabase(FinanceDatabase.class);
                // Deletes every StockHistory row in an asynchronous transaction; the adapter is
                // cleared right away without waiting for the delete to finish.
                Transaction transaction = database.beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        databaseWrapper.delete(
                                QueryBuilder.stripQuotes(
                                        FlowManager.getTableName(StockHistory.class)
                                ), null, null);
                    }
                }).build();
                transaction.execute();
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
        mCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN hides the keyboard; returning false leaves the touch unconsumed
                // so other handlers still receive it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard();
                        break;
                }
                return false;
            }
        });
        getRemainCount();
    }

    @Override
    public void bindViews() {
        mList = (ListView) findViewById(R.id.list);
        mEdit = (EditText) findViewById(R.id.edit_stock_search);
        mTxtCancel = (TextView) findViewById(R.id.text_cancel);
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDelete = findViewById(R.id.img_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.setText("");
            }
        });
        // Hidden at first because the search box starts empty.
        mDelete.setVisibility(View.GONE);
        mCover = findViewById(R.id.cover);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mEmptyView = findViewById(R.id.linear_empty);
    }

    private void hideKeyboard() {
        // Uses the application's input method service with the search box's window token.
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

    }

    /**
     * Copies market type, pin_yin, status, code and name; the id is left unset on the new history
     * object.
     */
    private StockHistory convertStockTable(StockTable stockTable) {
        StockHistory stockHistory = new StockHistory();
        stockHistory.setMarket_type(stockTable.getMarket_type());
        stockHistory.setPin_yin(stockTable.getPin_yin());
        stockHistory.setStatus(stockTable.getStatus());
        stockHistory.setStock_code(stockTable.getStock_code());
        stockHistory.setStock_name(stockTable.getStock_name());
        return stockHistory;
    }

    /**
     * Builds a new StockTable for each history row with the same five fields, keeping the input
     * order, so newest-first history stays newest-first.
     */
    private List<StockTable> fromHistory(List<StockHistory> list) {
        List<StockTable> stockList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            StockTable item = new StockTable();
            StockHistory history = list.get(i);
            item.setMarket_type(history.getMarket_type());
            item.setPin_yin(history.getPin_yin());
            item.setStatus(history.getStatus());
            item.setStock_code(history.getStock_code());
            item.setStock_name(history.getStock_name());
            stockList.add(item);
        }
        return stockList;
    }

    /**
     * Handles the diagnosis request sent by diagnose(); it depends on mStock being set by the
     * click handler before the request starts.
     */
    private SStarRequestListener<RemainCount> listener = new SStarRequestListener<RemainCount>() {
        @Override
        public void onStart() {
            progress=AlertDialogUtils.showProgress(StockSearchActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<RemainCount> data) {
            if (progress!=null){
                progress.cancel();
            }
            // Categories 1 to 5 map to a result page built from mStock's code and market type; any
            // other value falls through and sends an empty URL.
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
                default:
                    break;
            }
            Intent intent = new Intent(StockSearchActivity.this, StockPoolActivity.class);
            intent.putExtra("show_advert", true);
            intent.putExtra("webView_url", url);
            intent.putExtra("stock_code", mStock.getStock_code());
            intent.putExtra("category", category);
            startActivity(intent);
            // The diagnosis response carries the updated remaining count, so the adapter is
            // refreshed without a separate count request.
            setRemainCount(data.getData().getRemain_count());
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress!=null){
                progress.cancel();
            }
            ErrorUtils.onError(StockSearchActivity.this,ret,msg,error);
        }

        @Override
        public void onEnd() {
            // Clears the chosen stock once the request ends, so a later click must set it again
            // before another diagnosis.
            mStock = null;
        }
    };

    /**
     * Fetches the remaining diagnosis count with IP, source and session parameters; the result is
     * handled by remainListener.
     */
    private void getRemainCount() {
        SStarRequestBuilder<RemainCount> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/stock/count_diagnosis"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<RemainCount>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(remainListener)
                .build().execute();
    }

    /**
     * Only a successful response updates the count; failures are silently ignored, so the adapter
     * keeps whatever count it had.
     */
    private SStarRequestListener<RemainCount> remainListener = new SStarRequestListener<RemainCount>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<RemainCount> data) {
            setRemainCount(data.getData().getRemain_count());
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {

        }

        @Override
        public void onEnd() {

        }
    };


    /**
     * Redraws the list so the new count becomes visible.
     */
    private void setRemainCount(int count) {
        mAdapter.setRemainCount(count);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Posts the stock code and current category as strings together with IP, source and session
     * parameters; the response is handled by listener.
     */
    private void diagnose(String stockCode) {
        SStarRequestBuilder<RemainCount> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/stock/diagnosis"))
                .post().tag(mTag)
                .type(new TypeToken<BaseBean<RemainCount>>() {
                }.getType())
                .addParams("stockcode", stockCode)
                .addParams("category", String.valueOf(category))
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(listener)
                .build().execute();
    }
}
