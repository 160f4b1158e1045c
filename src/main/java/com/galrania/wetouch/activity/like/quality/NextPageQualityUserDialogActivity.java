/*
 * Dialog-style screen that shows quality-user price options and buys more openings with WePoints.
 * onCreate reads the price list and the open count from the Intent, then builds a RecyclerView
 * whose single card shows every option. A tap on an option comes back through onPriceItemClick.
 * That method checks the cached WePoint balance and either sends the user to the purchase dialog
 * or runs OpenNextPageQualityUserTask. The task callbacks dismiss the progress dialog, update the
 * cached balance, broadcast the remaining count and close the screen.
 */
package com.galrania.wetouch.activity.like.quality;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.like.OpenNextPageQualityUserTask;
import com.galrania.wetouch.webservice.task.like.entity.QualityUserPriceItemEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.galrania.wetouch.activity.like.quality.QualityUserPriceItem;
import adapter.CardListAdapter;

public class NextPageQualityUserDialogActivity extends SessionActivity 
					implements View.OnClickListener, 
					QualityUserPriceItem.QualityUserPriceListener, 
					OpenNextPageQualityUserTask.OpenNextPageQualityUserTaskListener
{	
	private CardListAdapter adapter;
	/**
	 * Decoded from the Intent JSON; Gson gives null when the extra is missing, which
	 * onPriceItemClick guards against before indexing.
	 */
	private List qualityUserPriceItems;
	/**
	 * Defaults to 0 when the Intent carries no count.
	 */
	private int canOpenCount;
	
	
	/**
	 * 初始化RecyclerView设置适配器
	 */
	private void initAdapter()
	{
		CustomRecyclerView collectionList = (CustomRecyclerView) getContentView().findViewById(R.id.quality_user_price_list);
		
		// The adapter is built only on the first call; later calls just refresh the card already
		// attached.
		if(adapter == null)
		{
			List items = new ArrayList();
			// One card wraps the whole price list, so the adapter holds exactly one item and
			// per-option taps arrive via onPriceItemClick.
			items.add(new QualityUserPriceItem(this, qualityUserPriceItems, canOpenCount));		
			adapter = new CardListAdapter(this, items);
			
			collectionList.setAdapter(adapter);
		}
		
		adapter.notifyDataSetChanged();
	}	
	
	/**
	 * 初始化RecyclerView设置布局管理器
	 */
	private void initLayoutManager()
	{
		CustomRecyclerView qualityUserPriceList = (CustomRecyclerView) getContentView().findViewById(R.id.quality_user_price_list);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(NextPageQualityUserDialogActivity.this);
		qualityUserPriceList.setLayoutManager(layoutManager);
		
		qualityUserPriceList.setNestedScrollingEnabled(false);
		qualityUserPriceList.setHasFixedSize(false);
	}
	
	/**
	 * 绑定关闭按钮的点击事件
	 */
	private void bindCloseButton()
	{
		View close = findViewById(R.id.qu_next_page_dialog_close);
		close.setOnClickListener(this);
	}
	
	/**
	 * 读取Intent附带的参数
	 */
	private void readIntentExtras()
	{
		if(getIntent() == null) return;
		
		// 读取附加对象
		Intent intent = getIntent();
		String priceJsonString = intent.getStringExtra(
				"INPUT_STRING_QUALITY_USER_PRICE_ITEM_ENTITY_LIST");
		
		// A TypeToken is needed because the element type of List is erased at runtime, and Gson
		// would otherwise build maps instead of entities.
		Type type = new TypeToken<List<QualityUserPriceItemEntity>>(){}.getType();
		Gson gson = new Gson();
		qualityUserPriceItems = gson.fromJson(priceJsonString, type);
		
		// 可开启的优质用户总数量
		canOpenCount = intent.getIntExtra(
				"INPUT_INT_QUALITY_USER_CAN_OPEN_COUNT", 0);
	}
	
	/**
	 * 开启更多优质用户
	 * @param openCount 要开启的数量
	 */
	private void openNextPage(int openCount)
	{
		executeLegacyTask(new OpenNextPageQualityUserTask(this, openCount));
	}
	
	/**
	 * 绑定Activity视图的内容
	 */
	private void bindContentView()
	{				
		// 绑定关闭按钮的点击事件
		bindCloseButton();				
		// 初始化RecyclerView设置布局管理器
		initLayoutManager();
		// 初始化RecyclerView设置适配器
		initAdapter();
	}
	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.qu_next_page_dialog_close:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_dialog_next_page_quality_user);
		
		// 读取Intent附带的参数
		readIntentExtras();
		// 绑定Activity视图内容
		bindContentView();
	}


	@Override
	public void onOpenNextPageQualityUserTaskResponseError(int errorCode, String msg)
	{
		dismissDialog();
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		
		// -1002 opens the WePoints purchase dialog and -1003 opens the coins purchase dialog,
		// closing this screen in both cases; any other code only shows the toast and leaves the
		// dialog open for another try.
		if(errorCode == -1002)
		{
			// 调用购买微点对话框
			IntentLauncher.startPurchaseWePointsDialog(this);
			finish();
		}
		else if(errorCode == -1003)
		{
			// 调用购买金币对话框
			IntentLauncher.startPurchaseCoinsDialog(this);
			finish();
		}
	}

	@Override
	public void onOpenNextPageQualityUserTaskResponseNetworkError(ErrorType errorType)
	{
		dismissDialog();
		showError(errorType, true);
	}

	@Override
	public void onOpenNextPageQualityUserTaskResponseSuccess(int wePoint,
			int openRestCount)
	{
		dismissDialog();
		
		// 更新微点
		InitResultEntity initData = LoginManager.getInstance().getInitResult();
		// The cached init result is updated in place, so later readers of LoginManager see the
		// balance the server returned.
		if(initData != null) initData.setWePoint(wePoint);
		
		// 发送广播，开启数量
		BroadcastSender.sendQualityUserOpenSuccess(this, openRestCount);		
		finish();
	}

	@Override
	public void onPriceItemClick(int position)
	{
		InitResultEntity initData = LoginManager.getInstance().getInitResult();
		
		// A position outside the list, or a null or empty list, ignores the tap.
		if(position < 0 || 
				qualityUserPriceItems == null || 
				qualityUserPriceItems.isEmpty() || 
				position >= qualityUserPriceItems.size()) 
			return;
		
		if(initData == null) return;
		
		QualityUserPriceItemEntity item = (QualityUserPriceItemEntity) 
				qualityUserPriceItems.get(position);
		
		// Example: a balance of 30 against an option costing 50 goes to the purchase dialog and
		// sends no request; a balance of 50 or more proceeds.
		if(initData.getWePoint() < item.getOpenQualityUserWePoints())
		{
			// 如果微点不足，跳到微点充值界面
			IntentLauncher.startPurchaseWePointsDialog(NextPageQualityUserDialogActivity.this);
			finish();
			return;
		}
		
		// This progress dialog is dismissed by each of the three task callbacks.
		showDialog("", "");
		openNextPage(item.getOpenQualityUserCount());
	}
}
