/*
 * Runs a feedback screen: an optional grid of help shortcuts, an issue-type grid with a detail
 * panel (sub-type grid, input box, select box) for the chosen type, a description, up to three
 * image attachments and an optional contact, all gathered into one FeedbackRequest that the
 * presenter submits. Configuration comes from intent extras read in initData, and issue types come
 * either from a fixed array or from the presenter, whose server response arrives in showToast.
 * Child activities are told apart by request code: 0 for the image picker, 1 for image preview,
 * 651 for storage permissions, and each SelectIntent's own code for select pages. Image tiles and
 * imagePaths are kept aligned by index, so tile j always stands for path j.
 */
package com.android.feedback.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.feedback.R;
import com.android.feedback.impl.adapter.SecondaryTagAdapter;
import com.android.feedback.impl.adapter.SelectableTagAdapter;
import com.android.feedback.impl.adapter.TagAdapter;
import com.android.feedback.impl.callback.DefaultFeedbackCallback;
import com.android.feedback.impl.callback.FeedbackCallback;
import com.android.feedback.impl.data.ResponseData;
import com.android.feedback.impl.data.parcelable.HelpIntent;
import com.android.feedback.impl.data.parcelable.IssueType;
import com.android.feedback.impl.data.parcelable.SelectIntent;
import com.android.feedback.impl.data.parcelable.SubIssueType;
import com.android.feedback.impl.images.ActivityShowImages;
import com.android.feedback.impl.images.ImageItem;
import com.android.feedback.impl.preview.ActivityPreview;
import com.android.feedback.impl.presenter.FeedbackPresenter;
import com.android.feedback.impl.request.FeedbackRequest;
import com.android.feedback.impl.util.ContactValidator;
import com.android.feedback.impl.util.BitmapUtils;
import com.android.feedback.impl.util.NetworkStateUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 反馈页面：包括求助和反馈，按照顺序展示，若求助不存在则不展示求助类型，若问题类型不存在则不展示问题类型。
 */
public class ActivityFeedback extends FeedbackBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FeedbackContract.FeedbackView {
	
	// 标题
	private ViewGroup headerView;
	private TextView titleText;
	private ImageView backButton;
	
	private Button closeButton; // 结果页面的关闭按钮
	private ViewGroup resultPanel; // 结果面板
	private ViewGroup formPanel; // 反馈表单面板
	private TextView accentText; // 提交反馈成功文字
	private ViewGroup helpPanel; // 求助项面板
	private View dividerView;
	private GridView helpGrid; // 求助项表格
	private View accentBar;
	private ViewGroup helpHeader; // 求助项头部面板
	private ViewGroup issuePanel; // 问题类型面板
	private GridView issueTypeGrid; // 问题类型Grid
	private ViewGroup detailPanel; // 详细问题描述面板
	private ViewGroup subTypePanel; // 细分问题类型面板
	private TextView subTypeTitle; // 细分问题类型标题
	private GridView subTypeGrid; // 细分问题类型表格
	private ViewGroup inputPanel; // 输入框面板
	private TextView inputTitle; // 输入框标题
	private EditText inputEdit; // 输入框输入部分
	private ViewGroup selectPanel; // 选择项面板
	private TextView selectTitle; // 选择框标题
	private EditText selectEdit; // 选择框组件
	private EditText descriptionEdit; // 详细描述输入框
	
	private ViewGroup attachPanel; // 附件面板
	private ViewGroup imageContainer; // 图片容器
	private ImageView addImageButton; // 添加图片按钮
	
	private EditText contactEdit; // 联系方式输入框
	private Button submitButton; // 提交按钮
	/**
	 * Keyed by help title, so a repeated title keeps only its last intent, and the grid shows
	 * labels in HashMap key order rather than the order they were passed in.
	 */
	protected Map<String, Intent> helpIntents = new HashMap<>(); // 求助项与事件Intent
	/**
	 * Keyed by each SelectIntent's requestCode so onActivityResult can find it directly; clicks on
	 * the select box instead scan the values for a matching id.
	 */
	protected SparseArray<SelectIntent> selectIntents = new SparseArray<>(); // 选择跳转项与事件调转参数
	protected int headerColor; // 标题栏背景颜色
	protected boolean headerForeLight; // 标题栏前景是否为浅色
	protected int themeColor;
	protected int secondThemeColor;
	protected FeedbackContract.SubmitCallback presenter; // 提交回调
	
	/**
	 * Same order as the issue grid's labels, so the adapter's selected position indexes straight
	 * into this list.
	 */
	protected List<IssueType> issueTypes = new ArrayList<>(); // 问题类型
	/**
	 * Paths of the scaled temp copies, never the picker's source files; index j matches child j of
	 * imageContainer.
	 */
	private List<String> imagePaths = new ArrayList<>(); // 图片路径
	private TagAdapter helpAdapter; // 帮助适配器
	private SelectableTagAdapter issueAdapter; // 问题类型选项适配器
	private SecondaryTagAdapter subTypeAdapter; // 细分问题选项适配器
	private FeedbackRequest request;
	private String requestId;
	private String uniqueId;
	/**
	 * Set by a select page's result or by a preset select_key/select_value, and copied into the
	 * request only when the chosen issue type has a select box.
	 */
	Map<String, String> extraTextMap; // 选择附加字符串
	Map<String, Integer> extraIntMap; // 选择附加整形
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps below touch views and fields that initViews and initData assign, so the base
		// onCreate must already have run both.
		super.onCreate(savedInstanceState);
		// 创建并且初始化提交回调
		presenter = createPresenter();
		// 加载问题类型
		loadIssueTypes();
		// 求助适配器数据
		setupHelpGrid();
		// 选择项注册
		setupSelectIntents();
		
		// 设置多种颜色
		applyThemeColors();
		// 清空临时缓存图片，onDestroy中也有一个清空
		clearTempFiles();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}
	
	// 初始化数据源
	@Override
	protected void initData() {
		// Extras are copied into the request here, before initViews reads headerColor and
		// headerForeLight.
		request = new FeedbackRequest(this);
		Serializable txtMap = getIntent().getSerializableExtra("KEY_PARAM_TXT_MAP");
		// The instanceof check only confirms a Map; its key and value types are taken on trust by
		// the unchecked cast.
		if (txtMap instanceof Map) {
			request.putTextParams((Map<String, String>) txtMap);
			
		}
		Serializable intMap = getIntent().getSerializableExtra("KEY_PARAMS_INT_MAP");
		if (intMap instanceof Map) {
			request.putIntParams((Map<String, Integer>) intMap);
		}
		requestId = getIntent().getStringExtra("KEY_RID");
		uniqueId = getIntent().getStringExtra("KEY_UQID");
		request.rid = requestId;
		request.uqid = uniqueId;
		// Both theme colors fall back to the same blue when no extra is given; the secondary one
		// falls back to a light blue.
		headerColor = getIntent().getIntExtra("KEY_HEADER_BG_COLOR", 0xFF428DF7);
		headerForeLight = getIntent().getBooleanExtra("KEY_HEADER_FORE_LIGHT", true);
		themeColor = getIntent().getIntExtra("KEY_MAIN_THEME_COLOR", 0xFF428DF7);
		secondThemeColor = getIntent().getIntExtra("KEY_SECOND_THEME_COLOR", 0xFFADD8E6);
		request.picUploadUrl = getIntent().getStringExtra("KEY_URL_PIC_UPLOAD");
		request.issueTypeUrl = getIntent().getStringExtra("KEY_URL_ISSUE_TYPE");
		request.commitUrl = getIntent().getStringExtra("KEY_URL_OPINION_COMMIT");
		request.needEncrypt = getIntent().getBooleanExtra("KEY_NEED_ENCRYPT", true);
		// Left null when the caller passes no header map.
		request.headers = (HashMap<String, String>) getIntent().getSerializableExtra("KEY_HEADER");
	}
	
	@Override
	protected void setupWindow() {
		super.setupWindow();
		// A dark header foreground implies a light header, so the light-status-bar flag makes the
		// status bar icons dark; both branches draw the layout behind the status bar.
		if (!headerForeLight) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
	
	@Override
	protected void onSingleClick(View view) {
		int viewId = view.getId();
		if(viewId == R.id.iv_add_image) {
			checkPermissionsAndOpen();
		}else if(viewId == R.id.btn_submit) {
			submitFeedback();
		}else if(viewId == R.id.btn_close) {
			finish(); // 点击关闭按钮，直接退出
		}else if(viewId == R.id.iv_back) {
			// With the default createHandler each call builds a new callback, so the null check
			// and onClose use two separate instances.
			if (createHandler() != null) {
				createHandler().onClose(this);
			}
		}else if(viewId == 100) {
			// 判断点击图片哪张图片
			int len = imageContainer.getChildCount();
			for (int j = 0; j < len; j++) {
				if (imageContainer.getChildAt(j) == view) {
					String path = imagePaths.get(j);
					Intent previewIntent = new Intent(this, ActivityPreview.class);
					previewIntent.putExtra("imagePath", path);
					previewIntent.putExtra("index", j);
					// Request code 1 makes the preview's reply, carrying this path and index, come
					// back to the image-removal branch of onActivityResult.
					startActivityForResult(previewIntent, 1);
					break;
				}
			}
		}else if(viewId == R.id.et_select) {
			// 启动选择跳转对应的Intent
			int index = issueAdapter.getSelectedPosition();
			// Matching is by SelectIntent.id, not by its request code: an issue type with
			// select_id 5 launches whichever registered intent has id 5, and nothing happens if
			// none does.
			int select_id = issueTypes.get(index).select_id;
			SelectIntent selectIntent = null;
			for (int j = 0; j < selectIntents.size(); j++) {
				SelectIntent si = selectIntents.valueAt(j);
				if (si.id == select_id) {
					selectIntent = si;
					break;
				}
			}
			if (selectIntent != null) {
				startActivityForResult(selectIntent.intent, selectIntent.requestCode);
			}
		}
	}
	
	@Override
	protected void initViews() {
		headerView = (ViewGroup) findViewById(R.id.layout_header);
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_back);
		resultPanel = (ViewGroup) findViewById(R.id.layout_result);
		accentText = (TextView) findViewById(R.id.tv_result);
		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		formPanel = (ViewGroup) findViewById(R.id.layout_form); // 反馈表单面板
		// The form is shown first, and showResultPanel swaps the two panels later.
		resultPanel.setVisibility(View.GONE); // 初始化隐藏
		formPanel.setVisibility(View.VISIBLE); // 初始化显示
		helpPanel = (ViewGroup) findViewById(R.id.layout_help); // 求助项面板
		helpHeader = (ViewGroup) findViewById(R.id.layout_help_header);
		dividerView = ((View) findViewById(R.id.view_divider));
		helpGrid = (GridView) findViewById(R.id.grid_help); // 求助项表格
		accentBar = findViewById(R.id.view_accent);
		issueTypeGrid = (GridView) findViewById(R.id.grid_issue_type); // 问题类型Grid
		subTypeTitle = (TextView) findViewById(R.id.tv_sub_type_title);
		subTypeGrid = (GridView) findViewById(R.id.grid_sub_type);
		inputTitle = (TextView) findViewById(R.id.tv_input_title);
		inputEdit = (EditText) findViewById(R.id.et_input);
		selectTitle = (TextView) findViewById(R.id.tv_select_title);
		selectEdit = (EditText) findViewById(R.id.et_select);
		selectEdit.setOnClickListener(this);
		descriptionEdit = (EditText) findViewById(R.id.et_description);
		
		attachPanel = (ViewGroup) findViewById(R.id.layout_attach);
		imageContainer = (ViewGroup) findViewById(R.id.layout_images);
		addImageButton = (ImageView) findViewById(R.id.iv_add_image);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		submitButton = (Button) findViewById(R.id.btn_submit);
		addImageButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		issuePanel = (ViewGroup) findViewById(R.id.layout_issue);
		detailPanel = (ViewGroup) findViewById(R.id.layout_detail);
		subTypePanel = (ViewGroup) findViewById(R.id.layout_sub_type);
		inputPanel = (ViewGroup) findViewById(R.id.layout_input);
		selectPanel = (ViewGroup) findViewById(R.id.layout_select);
		
		// Header colors come from initData, which must therefore run before this method.
		headerView.setBackgroundColor(headerColor);
		if (headerForeLight) {
			titleText.setTextColor(Color.WHITE);
			backButton.setImageResource(R.drawable.ic_back_light);
		} else {
			titleText.setTextColor(Color.BLACK);
			backButton.setImageResource(R.drawable.ic_back_dark);
		}
	}
	
	private void setupHelpGrid() {
		Parcelable[] parcelables = getIntent().getParcelableArrayExtra("KEY_INTENT_HELP");
		// With no help entries, both the grid and its header are hidden, and helpAdapter stays
		// null.
		if (parcelables == null || parcelables.length == 0) { // 求助为空，隐藏求助模块
			helpPanel.setVisibility(View.GONE);
			helpHeader.setVisibility(View.GONE);
			return;
		}
		// Arrays.copyOf into HelpIntent[] throws ArrayStoreException if any element is another
		// Parcelable type.
		HelpIntent[] helpIntents = Arrays.copyOf(parcelables, parcelables.length, HelpIntent[].class);
		
		helpPanel.setVisibility(View.VISIBLE);
		helpHeader.setVisibility(View.VISIBLE);
		this.helpIntents.clear();
		for (HelpIntent hi : helpIntents) {
			this.helpIntents.put(hi.title, hi.intent);
		}
		Set<String> strings = this.helpIntents.keySet();
		helpAdapter = new TagAdapter(this, strings, themeColor);
		helpGrid.setAdapter(helpAdapter);
		helpGrid.setOnItemClickListener(this);
		// 设置表格列数
		helpGrid.setNumColumns(3);
	}
	
	
	/**
	 * Cleared first so that calling it again rebuilds the registry; a repeated requestCode keeps
	 * the last entry.
	 */
	private void setupSelectIntents() {
		selectIntents.clear();
		Parcelable[] parcelables = getIntent().getParcelableArrayExtra("KEY_INTENT_SELECT");
		if (parcelables != null) {
			SelectIntent[] selectIntents = Arrays.copyOf(parcelables, parcelables.length, SelectIntent[].class);
			for (SelectIntent i : selectIntents) {
				this.selectIntents.put(i.requestCode, i);
			}
		}
	}
	
	
	private void loadIssueTypes() {
		boolean show = getIntent().getBooleanExtra("KEY_FETCH_ISSUE_FROM_SERVER", false);
		List<IssueType> issueTypes = null;
		// The server path returns at once; the list arrives later through showToast. If fetching
		// is requested but there is no presenter, issueTypes stays null and the panels are hidden.
		if (show) {
			if (presenter != null) { // 从服务器获取Issue类型
				showLoading(getString(R.string.loading_issue_types));
				presenter.loadIssueTypes(request.issueTypeUrl);
				return;
			}
		} else { // 固定不变的问题类型
			Parcelable[] parcelables = getIntent().getParcelableArrayExtra("KEY_FIXED_ISSUE_TYPE");
			if (parcelables == null || parcelables.length == 0) {
				showIssueTypes((List<IssueType>) null); // 问题类型为空，自动隐藏问题面板，同时也隐藏问题细分面板和内容详情面板
				return;
			}
			issueTypes = Arrays.asList(Arrays.copyOf(parcelables, parcelables.length, IssueType[].class)); // 获得问题类型
		}
		showIssueTypes(issueTypes);
	}
	
	/**
	 * Adapters are rebuilt on every call, so a later server result fully replaces the earlier
	 * state; an empty or null list hides both the issue and detail panels.
	 */
	public void showIssueTypes(List<IssueType> issueTypes) {
		this.issueTypes.clear();
		if (issueTypes != null) {
			this.issueTypes.addAll(issueTypes);
		}
		
		List<String> strings = new ArrayList<>();
		for (IssueType issueType : this.issueTypes) {
			strings.add(issueType.issueName);
		}
		
		issueAdapter = new SelectableTagAdapter(this, strings, themeColor, secondThemeColor);
		issueTypeGrid.setAdapter(issueAdapter);
		issueTypeGrid.setOnItemClickListener(this);
		// 设置表格列数
		issueTypeGrid.setNumColumns(2);
		
		// Starts with no items; refreshIssueDetails fills it from the chosen issue type.
		subTypeAdapter = new SecondaryTagAdapter(this, null, themeColor, secondThemeColor); // 创建空的选项
		subTypeGrid.setAdapter(subTypeAdapter);
		subTypeGrid.setOnItemClickListener(this);
		if (issueTypes == null || issueTypes.size() == 0) { // 问题类型为空，隐藏问题面板
			issuePanel.setVisibility(View.GONE);
			detailPanel.setVisibility(View.GONE);
		} else { // 刷新并显示问题内容，需要显示问题面板和问题详情面板，两者捆绑显示
			issuePanel.setVisibility(View.VISIBLE);
			detailPanel.setVisibility(View.VISIBLE);
			// Shows the detail panel here, but refreshIssueDetails may hide it again when the
			// chosen type has no sub-types, input or select box.
			refreshIssueDetails();
		}
	}
	
	// 设置多种主色统一的界面颜色
	private void applyThemeColors() {
		accentBar.setBackgroundColor(themeColor);
		dividerView.setBackgroundColor(themeColor);
		
		StateListDrawable drawable = new StateListDrawable();
		// Keeps the RGB bits of the theme color and sets alpha to 0x55, so 0xFF428DF7 becomes
		// 0x55428DF7, a translucent pressed shade.
		int pressedColor = 0x55000000 | (themeColor & 0x00FFFFFF);
		// mutate，避免两个状态共享同一份颜色
		GradientDrawable pressedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_button).mutate();
		pressedDrawable.setColor(pressedColor);
		GradientDrawable normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_button).mutate();
		normalDrawable.setColor(themeColor);
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		drawable.addState(new int[]{}, normalDrawable);
		
		submitButton.setBackgroundDrawable(drawable);
		closeButton.setBackgroundDrawable(drawable);
		accentText.setTextColor(themeColor);
	}
	
	@Override
	protected int getLoadingColor() {
		return themeColor;
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast: network, non-empty
	 * description, at least 10 characters (a 9-character text is rejected), then a contact that,
	 * if given, must pass the email or phone check.
	 */
	private void submitFeedback() {
		
		if (!NetworkStateUtils2.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		String text = descriptionEdit.getText().toString();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.content_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (text.length() < 10) {
			Toast.makeText(this, R.string.content_too_short, Toast.LENGTH_SHORT).show();
			return;
		}
		String contact = contactEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(contact)) {
			if (!ContactValidator.isEmail(contact) && !ContactValidator.isPhone(contact)) { // 邮件和电话都不满足
				Toast.makeText(this, R.string.contact_invalid, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Set data into request
		request.content = text;
		request.contact = contact;
		// The size check skips issue data when the list is empty, because any selected position is
		// then out of range.
		if (issueTypes.size() > issueAdapter.getSelectedPosition()) {
			IssueType issueType = this.issueTypes.get(issueAdapter.getSelectedPosition());
			request.mainIssueType = issueType.issueId;
			
			// Uses the sub-type at the sub-grid's selected position only when that position fits
			// inside this type's sub-type array.
			if (issueType.subIssueType != null && issueType.subIssueType.length > subTypeAdapter.getSelectedPosition()) {
				SubIssueType subIssueType = issueType.subIssueType[subTypeAdapter.getSelectedPosition()];
				request.subIssueType = subIssueType.subTypeId;
			}
			
			if (issueType.hasInput()) { // 如果有输入框，则设置input值
				request.inputValue = inputEdit.getText().toString().trim();
			}
			
			if (issueType.hasSelect()) {
				request.selectValue = selectEdit.getText().toString().trim();
				request.putSelectIntParams(extraIntMap);
				request.putSelectTextParams(extraTextMap);
			}
		}
		
		// A subclass can return null from createPresenter; submission then does nothing beyond the
		// checks above.
		if (presenter != null) {
			presenter.submit(request, imagePaths);
		}
		
	}
	
	@Override
	public Context getContext() {
		// The application context is returned, so the presenter never holds a reference to this
		// activity.
		return getApplicationContext();
	}
	
	@Override
	public void showToast(String tip) {
		// 刷新问题类型，填充数据
		dismissLoading(); // 隐藏加载框
		// Receives the presenter's raw issue-type response as JSON text and parses it as
		// ResponseData<List<IssueType>>.
		List<IssueType> issueTypes = null;
		try {
			Gson gson = new Gson();
			ResponseData<List<IssueType>> responseData = gson.fromJson(tip, new TypeToken<ResponseData<List<IssueType>>>() {
			}.getType());
			if (responseData != null && responseData.data != null) {
				issueTypes = responseData.data;
				showIssueTypes(issueTypes);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a parse exception or when data is missing; the null list hides the issue and
		// detail panels.
		showIssueTypes(issueTypes); // 展示空信息，将会隐藏问题面板，问题详情面板和问题细分面板
	}
	
	@Override
	public void showProgress() {
		showLoading(getString(R.string.submitting)); // 显示提交中的Loading框
	}
	
	@Override
	public void onSubmitResult(boolean success, String message) {
		// The loading dialog from showProgress is closed before the handler decides what to show.
		dismissLoading();
		if (createHandler() != null) {
			createHandler().onResult(this, success, message);
		}
	}
	
	// 删除图片，需要删除容器中控件和临时图片
	private void removeImage(int index, String path) {
		// Only the temp copy is deleted; the file picked by the user is not touched.
		File del = new File(path);
		if (del.exists() && del.isFile()) {
			del.delete();
		}
		// Removing the same index from the list and the container keeps tiles and paths aligned,
		// and with fewer than three images the add button comes back.
		imagePaths.remove(index);
		imageContainer.removeViewAt(index);
		addImageButton.setVisibility(View.VISIBLE);
	}
	
	// 添加图片
	private void addImage(ImageItem item) {
		int beginIndex;
		String newPath;
		// Without a file name, the part of filePath from its last slash is appended, so /x/y/a.jpg
		// becomes the temp dir followed by /a.jpg.
		if (TextUtils.isEmpty(item.fileName)) {
			beginIndex = item.filePath.lastIndexOf("/");
			newPath = getTempDir() + item.filePath.substring(beginIndex);
		} else {
			newPath = getTempDir() + item.fileName;
		}
		
		// 如果重复选择图片，不做处理
		for (String oldPath : imagePaths) {
			if (TextUtils.equals(oldPath, newPath)) {
				Toast.makeText(this, R.string.image_already_added, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 缩放图片得到bitmap对象
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(item.filePath, 720, 1280);
		// 将bitmap写入缓存路径中
		if (bitmap == null) {
			Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
		} else {
			BitmapUtils.saveBitmapAsJpeg(bitmap, newPath);
			// 加载图片控件，添加图片控件至容器中
			ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_feedback_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
			imageView.setImageBitmap(BitmapUtils.decodeSampledBitmap(item.filePath, (int) (density * 65.0F), (int) (density * 65.0F * screenRatio)));
			ImageView deleteImageButton = (ImageView) view.findViewById(R.id.iv_delete);
			deleteImageButton.setColorFilter(themeColor);
			
			final String path = newPath;
			deleteImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is looked up at click time because removing earlier images shifts
					// the positions of later ones.
					int removeIndex = imagePaths.indexOf(path);
					if (removeIndex != -1) {
						removeImage(removeIndex, path);
					}
				}
			});
			// Id 100 is what onSingleClick uses to recognize image tiles.
			view.setId(100);
			view.setOnClickListener(this);
			imageContainer.addView(view);
			imagePaths.add(newPath);
			
			// Three images is the limit; hiding the add button stops further picks.
			if (imagePaths.size() == 3) {
				addImageButton.setVisibility(View.GONE);
			}
			if (bitmap != null) {
				// Only the large decode is recycled; the thumbnail set on the ImageView is a
				// separate bitmap.
				bitmap.recycle();
			}
		}
	}
	
	// 清空图片缓存路径
	private void clearTempFiles() {
		// Deletes only the direct children, then the directory itself; it runs both at start-up
		// and in onDestroy.
		String dir = getTempDir();
		File tempDir = new File(dir);
		if (tempDir.exists() && tempDir.isDirectory()) {
			File[] files = tempDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.exists()) {
					file.delete();
				}
			}
			tempDir.delete();
		}
	}
	
	// 获取缓存目录
	public String getTempDir() {
		// Ends with a slash so callers can append a file name; a regular file at this path is
		// deleted and replaced by a directory, and a missing directory is created.
		String path = "data/data/" + getPackageName() + "/feedback/";
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
			file.mkdirs();
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only data being non-null is checked here, not resultCode; because these branches come
		// first, a SelectIntent registered with request code 0 or 1 would never reach the select
		// branch.
		if (data != null && requestCode == 0) { // 选择图片返回
			Bundle bundle = data.getBundleExtra("image");
			if (bundle != null) {
				ImageItem item = (ImageItem) bundle.getSerializable("image");
				if (item != null) {
					addImage(item);
				}
			}
		} else if (data != null && requestCode == 1) {
			String path = data.getStringExtra("imagePath");
			int index = data.getIntExtra("index", -1);
			if (index >= 0 && !TextUtils.isEmpty(path)) {
				removeImage(index, path);
			}
		} else if (selectIntents.get(requestCode) != null && selectIntents.get(requestCode).resultCode == resultCode) { // 选择结果回传
			if (data == null) { // 回传为空
				return;
			}
			String text = data.getStringExtra(selectIntents.get(requestCode).keyResult);
			// 获取数据设置给extraTextMap和extraIntMap
			extraTextMap = (Map<String, String>) data.getSerializableExtra(selectIntents.get(requestCode).keyExtraString);
			extraIntMap = (Map<String, Integer>) data.getSerializableExtra(selectIntents.get(requestCode).keyExtraInt);
			selectEdit.setText(text);
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearTempFiles(); // 退出后将所有临时文件删除
	}
	
	protected void openImagePicker() {
		Intent intent = new Intent(this, ActivityShowImages.class);
		intent.putExtra("KEY_HEADER_BG_COLOR", headerColor);
		intent.putExtra("KEY_HEADER_FORE_LIGHT", headerForeLight);
		
		// Request code 0 routes the picked ImageItem back to addImage through onActivityResult.
		startActivityForResult(intent, 0);
		applyTransitionAnim();
	}
	
public void checkPermissionsAndOpen() {
    // Both storage permissions must be granted before the picker opens.
    String[] permissionsRequired = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };
    
    boolean allPermissionsGranted = true;
    try {
        for (String permission : permissionsRequired) {
            if (ActivityCompat.checkSelfPermission(this, permission) 
                    != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        // Any failure while checking counts as not granted and leads to a permission request.
        allPermissionsGranted = false;
    }
    
    if (allPermissionsGranted) {
        openImagePicker();
    } else {
        // 请求权限
        ActivityCompat.requestPermissions(this, 
            permissionsRequired, 651);
    }
}

@Override
public void onRequestPermissionsResult(int requestCode, 
        String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result, the write permission, decides whether the picker opens.
    if (requestCode == 651) {
        if (grantResults.length > 0 
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            Toast.makeText(this, 
                R.string.permission_denied, 
                Toast.LENGTH_SHORT).show();
        }
    }
}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // Grid表格点击回调
		// The three grids are told apart by the id of the parent grid.
		if (parent.getId() == helpGrid.getId()) { // 点击求助表格项，打开Intent，暂不处理选中Item，目前也暂不支持Help的选中功能
			openHelpIntent(position);
		} else if (parent.getId() == issueTypeGrid.getId()) { // 点击问题类型表格，更新选中项，同时更新内容详情面板
			int index = issueAdapter.getSelectedPosition();
			issueAdapter.setSelectedPosition(position);
			// Re-tapping the selected type does not refresh, so text already entered in the detail
			// panel is kept.
			if (index != position) { // 位置不同  刷新问题详情
				refreshIssueDetails();
			}
		} else if (parent.getId() == subTypeGrid.getId()) {
			subTypeAdapter.setSelectedPosition(position);
		}
	}
	
	// 打开求助对应Intent
	private void openHelpIntent(int position) {
		// Goes from the position to its label through helpAdapter, then to the intent through the
		// helpIntents map.
		Intent startHelpIntent = helpIntents.get(helpAdapter.getTextAt(position));
		if (startHelpIntent != null)
			startActivity(startHelpIntent);
	}
	
	// 刷新问题详情
	private void refreshIssueDetails() {
		// Cleared first so values typed for the previous issue type are not carried over.
		inputEdit.setText("");
		selectEdit.setText("");
		// 根据问题类型的问题描述，动态设置问题详情面板
		int issueIndex = issueAdapter.getSelectedPosition();
		// Relies on issueTypes being non-empty, which showIssueTypes checks before calling this.
		IssueType issueType = issueTypes.get(issueIndex);
		boolean hasSubType = issueType.hasSubType();
		boolean hasInputBox = issueType.hasInput();
		boolean hasSelectBox = issueType.hasSelect();
		if (!hasInputBox && !hasSelectBox && !hasSubType) {
			detailPanel.setVisibility(View.GONE);
		} else {
			detailPanel.setVisibility(View.VISIBLE);
			if (hasInputBox) {
				inputPanel.setVisibility(View.VISIBLE);
				inputTitle.setText(issueType.input_title);
				inputEdit.setHint(issueType.input_hint);
			} else {
				inputPanel.setVisibility(View.GONE);
			}
			if (hasSelectBox) {
				selectPanel.setVisibility(View.VISIBLE);
				selectTitle.setText(issueType.select_title);
				selectEdit.setHint(issueType.select_hint);
				// A preset select needs both key and value: the display value is shown if present,
				// otherwise the raw value, while extraTextMap always gets key to raw value.
				if (!TextUtils.isEmpty(issueType.select_key) && !TextUtils.isEmpty(issueType.select_value)) {
					// 设置选择项值
					if (!TextUtils.isEmpty(issueType.select_display_value)) {
						selectEdit.setText(issueType.select_display_value);
					} else {
						selectEdit.setText(issueType.select_value);
					}
					extraTextMap = new HashMap<>();
					extraTextMap.put(issueType.select_key, issueType.select_value);
				}
			} else {
				selectPanel.setVisibility(View.GONE);
			}
			
			if (hasSubType) { // 显示子题目，刷新子题目的Adapter即可
				List<String> list = new ArrayList<>();
				for (SubIssueType subIssueType : issueType.subIssueType) {
					list.add(subIssueType.subTypeName);
				}
				subTypeGrid.setNumColumns(issueType.subTypeColumn);
				// Selection resets to the first sub-type whenever the issue type changes.
				subTypeAdapter.setItems(list); // 刷新并默认选中第一项
				subTypeAdapter.setSelectedPosition(0);
				subTypePanel.setVisibility(View.VISIBLE);
				subTypeTitle.setText(issueType.sub_type_title);
			} else {
				subTypePanel.setVisibility(View.GONE);
			}
			
		}
	}
	
	public void showResultPanel() {
		// Hides the form and shows the result panel with its close button.
		formPanel.setVisibility(View.GONE);
		resultPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called in onCreate before issue types load; a subclass may return another presenter or null.
	 */
	protected FeedbackContract.SubmitCallback createPresenter() {
		return new FeedbackPresenter(this);
	}
	
	/**
	 * Builds a new callback on each call; used for the back button and for submit results.
	 */
	protected FeedbackCallback createHandler() {
		return new DefaultFeedbackCallback();
	}
	
	/**
	 * 重写增加提交选项
	 *
	 * @param postObject 提交的JSON数据
	 * @return 返回追加属性后的JSON数据
	 */
	@Override
	public JSONObject processJson(JSONObject postObject) {
		return postObject;
	}
}
