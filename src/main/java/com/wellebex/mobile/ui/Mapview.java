/*
 * Hosts a map view from the Baidu map SDK inside the document layout and drives it from the
 * attributes and child elements of the bound element. initComponent reads the attributes. initMap
 * then adds a marker for each child with a coordinate "value", starts the device location client,
 * requests a walking route when a start and an end point are known, and may recenter the map.
 * Location callbacks fill in a missing start point from the device position, which triggers the
 * route search. The first fix can recenter the map and run the "onlocated" script. Marker taps
 * open a bubble and map taps close it. unbindElement stops location updates and destroys the map,
 * the search object and the host's shared map view.
 */
package com.wellebex.mobile.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the map-click, marker-click and route-result listener for the map it hosts.
 */
public class Mapview extends Box implements BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener {
	public static String TAG = Mapview.class.getName();
	/**
	 * Both arrays come from splitting "lat,lng" strings on commas, and the route search needs each
	 * to have exactly two parts. startPoint may instead be filled from a location fix.
	 */
	private String[] endPoint, startPoint;
	private MapView mapView;
	/**
	 * Obtained in initMap and set to null by releaseResources, so any use after unbinding has no
	 * map to work on.
	 */
	BaiduMap mBaiduMap;
	private RoutePlanSearch mkSearch;
	protected Insets margin = new Insets(0, 0, 0, 0);
	private Handler handler = null;
	private ProgressDialog mProgressDialog;
	private Context context;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Icon shared by every marker. It is created in initMap and recycled in unbindElement.
	 */
	private BitmapDescriptor bitmapDescriptor;
	private InfoWindow pop = null;
	/**
	 * Set back to true on every initMap, so only the first fix after initialization recenters the
	 * map and runs the script.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	public LocationReceiver myListener = new LocationReceiver();
	/**
	 * Markers in the order they were added. makeCenter averages their positions.
	 */
	private ArrayList<Marker> mItems = null;
	public static String SHOWRIGHTBUTTON = "showrightbutton";
	public static String ONCLICK = "onclick";//点击后执行的js
	private String onclickEvent = null;
	/**
	 * Boolean.parseBoolean yields false for a missing attribute or any text other than "true"
	 * (case ignored).
	 */
	public boolean isLocate= true;
	private LatLng infogp;//会改变的中心点坐标
	//标记点坐标的边界
	int maxLatitude = -90000000;
	int minLongitude = 180000000;
	int minLatitude = 90000000;
	int maxLongitude = -180000000;

	/**
	 * The context must be the HSBrowser host, whose initMap supplies the shared mapView before it
	 * is added as this view's child.
	 */
	public Mapview(Context context, Handler handler) {
		super(context, handler);
		this.handler = handler;
		this.context = context;
		((HSBrowser) context).initMap();
		mapView = ((HSBrowser) context).mapView;
		mkSearch = RoutePlanSearch.newInstance();
		mkSearch.setOnGetRoutePlanResultListener(this);
		// 进度框
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("加载中，请稍等...");
		addView(mapView);
	}

	@Override
	public int getRealWidth() {
		return super.getRealWidth();
	}

	@Override
	public int getRealHeight() {
		return super.getRealHeight();
	}

	@Override
	public void initComponent(Context context) {
		String isl = element.getAttribute("showuserlocation");
		// A missing "showuserlocation" attribute turns user location off.
		isLocate = Boolean.parseBoolean(isl);
		String endPtStr = element.getAttribute("endpoint");
		String startPtStr = element.getAttribute("startpoint");
		// An attribute without a comma splits into a one-element array, which walkSearch treats
		// the same as a missing point.
		if (endPtStr != null) {
			endPoint = endPtStr.split(",");
		}
		if (startPtStr != null) {
			startPoint = startPtStr.split(",");
		}
		initMap();
	}

	/**
	 * Order matters here. compileXml must fill mItems before makeCenter reads it. walkSearch runs
	 * here only when both points came from attributes; otherwise the location listener supplies
	 * startPoint and retries the search.
	 */
	public void initMap() {
		bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.sign);
		isFirstLoc = true;
		mapView.setEnabled(true);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		compileXml();// 解析节点
		getLocation();// 定位
		walkSearch();// 步行导航
		makeCenter(isLocate);// 设置中心点
	}
	@SuppressWarnings("deprecation")
	private void makeCenter(boolean isLocate) {
		if(!isLocate){
			try {
				if(mItems.size()>0){
					 Iterator<Marker> iterator = mItems.iterator();
					 double alat=0.0d,alan=0.0d;
					 while (iterator.hasNext()) {
						 Marker nxt = iterator.next();
					  	alat=alat+nxt.getPosition().latitude;
					  	alan=alan+nxt.getPosition().longitude;
					  }
					 infogp=new LatLng(alat/mItems.size(), alan/mItems.size());
				}else{
					 // With no markers, the element's own "value" is used after conversion by
					 // toBaidu.
					 if(checkIsOk(element.getAttribute("value"))){
		      				String value = element.getAttribute("value");
		      				String[] loactionStr = value.split(",");
			      			LatLng po = toBaidu(new LatLng(Double.valueOf(loactionStr[0]),
										Double.valueOf(loactionStr[1])));
							infogp = po;
		      			}else{//没有值，默认北京
		      				// This fixed fallback coordinate is used as is, without conversion.
		      				String id = "39.9071,116.407";
		      				String[] loactionStr = id.split(",");
		      				LatLng po = new LatLng(Double.valueOf(loactionStr[0]),
								Double.valueOf(loactionStr[1]));
							infogp = po;
		      			}
				}
				 mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(infogp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析节点
	 */
	public void compileXml() {
		// Clearing removes every overlay on the map, including earlier markers and any drawn
		// route.
		mBaiduMap.clear();// 清除
		mItems = new ArrayList<Marker>();
		List<Node> childs;
		// Returning here leaves mItems empty rather than null, so makeCenter sees a size of 0 and
		// falls back.
		if (element.getChildNodes().size() <= 0)
			return;
		childs = element.getChildNodes();
		if (childs.size() > 0) {
			for (Node child : childs) {
				// Node type 1 is the DOM element type, so text and other nodes are skipped.
				if (child.nodeType != 1)
					continue;
				Element element = (Element) child;
				if(checkIsOk(element.getAttribute("value"))){
      				String value = element.getAttribute("value");
      				String[] loactionStr = value.split(",");
      				try {
						// A value such as "1," splits into one part, and a non-numeric part fails
						// to parse. Either way an exception is thrown before the marker is added,
						// and the child is skipped.
						LatLng po = toBaidu(new LatLng(Double.valueOf(loactionStr[0]),
								Double.valueOf(loactionStr[1])));
						maxLatitude = Math.max(maxLatitude, (int)po.latitude);
						minLongitude = Math.min(minLongitude, (int)po.longitude);
						minLatitude = Math.min(minLatitude, (int)po.latitude);
						maxLongitude = Math.max(maxLongitude, (int)po.longitude);
						MarkerOptions option = new MarkerOptions().position(po)
								.icon(bitmapDescriptor);
						Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
						String caption = element.getAttribute("caption");
						if (caption != null)
							mMarker.setTitle(caption);
						// True when the attribute is absent or exactly "true"; any other text
						// gives false.
						boolean showrightbutton = element
								.getAttribute(SHOWRIGHTBUTTON) == null
								|| element.getAttribute(SHOWRIGHTBUTTON)
										.equals("true") ? true : false;
						String onclick = element.getAttribute(ONCLICK);
						// This bundle rides on the marker as extra info and is read back in
						// onMarkerClick.
						Bundle bu = new Bundle();
						bu.putBoolean(SHOWRIGHTBUTTON, showrightbutton);
						bu.putString(ONCLICK, onclick);
						mMarker.setExtraInfo(bu);
						mItems.add(mMarker);
					} catch (Exception e) {
						e.printStackTrace();
					}
      			}
			}
		}
	}

	/**
	 * 定位
	 */
	private void getLocation() {
		// The client asks for GPS and "bd09ll" coordinates and reports every 5000 ms until it is
		// stopped in unbindElement. The location layer is shown only when isLocate is set, but the
		// client starts in every case.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMyLocationEnabled(isLocate);
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public boolean onMarkerClick(Marker mMarker) {
		Bundle bub = mMarker.getExtraInfo();
		int bagResId;
		// The bubble background depends on the flag stored by compileXml.
		if (bub.getBoolean(SHOWRIGHTBUTTON))
			bagResId = R.drawable.info;// 显示
		else
			bagResId = R.drawable.info2;
		String onclick = bub.getString(ONCLICK);
		LatLng ptInfo = mMarker.getPosition();
		android.widget.Button infoview = new android.widget.Button(this.context); // 自定义气泡布局
		infoview.setTextSize(12f);// 设置text大小
		infoview.setTextColor(Color.WHITE);
		infoview.setWidth(186);
		infoview.setHeight(68);
		infoview.setBackgroundResource(bagResId);
		infoview.setPadding(0, 14, 5, 26);
		infoview.setText(mMarker.getTitle());
		// The marker's "onclick" script is handed to the bubble's listener.
		MapMarkerClickListener listenerbt = new MapMarkerClickListener(this,
				onclick);// 气泡监听
		pop = new InfoWindow(BitmapDescriptorFactory.fromView(infoview), // 气泡显示view
				ptInfo, -47, listenerbt);
		mBaiduMap.showInfoWindow(pop);// 显示气泡
		return true;
	}

	/**
	 * 定位SDK监听函数
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null)
				return;
			MyLocationData locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locationData);
			if (startPoint == null || startPoint.length != 2) {
				startPoint = new String[2];
				startPoint[0] = String.valueOf(location.getLatitude());
				startPoint[1] = String.valueOf(location.getLongitude());
				walkSearch();// 步行导航
			}
			// The flag is cleared even when neither condition holds, so a later fix never
			// recenters the map or runs the script.
			if (isFirstLoc) {
				isFirstLoc = false;
				if (isLocate
						|| (endPoint != null && endPoint.length == 2)) {
					MapStatusUpdate update = null;
					LatLng llStart = new LatLng(location.getLatitude(),
							location.getLongitude());
					update = MapStatusUpdateFactory.newLatLng(llStart);
					mBaiduMap.animateMapStatus(update);
					updateToNewLocation();
				}
			}
		}

		public void ignoreLocation(BDLocation location) {
		}
	}

	/**
	 * 城市内步行导航
	 */
	public void walkSearch() {
		// Both points must split into exactly two parts. A non-numeric part skips the search.
		boolean isGoPont = (startPoint != null && startPoint.length == 2)
				&& (endPoint != null && endPoint.length == 2);
		if (isGoPont) {
			// 设置起终点信息
			LatLng start, end;
			try {
				start = new LatLng(Double.valueOf(startPoint[0]),
						Double.valueOf(startPoint[1]));
				end = new LatLng(Double.valueOf(endPoint[0]),
						Double.valueOf(endPoint[1]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			mProgressDialog.show();
			PlanNode stNode = PlanNode.withLocation(start);
			PlanNode enNode = PlanNode.withLocation(end);
			mkSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode)
					.to(enNode));
		}
	}

	/**
	 * Swaps the overlay's default start and end icons for the app's own drawables.
	 */
	private class CustomWalkingOverlay extends WalkingRouteOverlay {
		public CustomWalkingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}

	@Override
	public void updateComponent() {
		super.updateComponent();
	}

	@Override
	public void bindElement(Element elem) {
		super.bindElement(elem);
	}

	@Override
	public void unbindElement() {
		// These calls use mBaiduMap and mLocClient, so they must come before releaseResources,
		// which sets mBaiduMap to null.
		bitmapDescriptor.recycle();
		mBaiduMap.setMyLocationEnabled(false);
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// With element null, applyStyle and updateToNewLocation no longer do anything.
		this.element = null;
		this.releaseResources();
		removeAllViews();
		removeAllViewsInLayout();
	}

	/**
	 * 布局
	 */
	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState rstate = this.element.getRenderState();
				this.visibility = rstate.getVisibility();
				this.width = rstate.getWidth();
				this.height = rstate.getHeight();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(params);
				RenderState rstate = this.element.getRenderState();
				this.visibility = rstate.getVisibility();
				this.align = rstate.getAlign();
				this.valign = rstate.getVAlign();
				this.width = rstate.getWidth();
				this.height = rstate.getHeight();
				this.margin = rstate.getMarginInsets();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				// 0x70 and 0x07 are Android's vertical and horizontal gravity masks, so each step
				// keeps the other axis. For example, align 1 with valign 2 gives
				// CENTER_HORIZONTAL|BOTTOM. Values outside 0 to 2 leave that axis unchanged.
				int gravity = params.gravity;

				if (align == 0) {
					gravity = (gravity & 0x70) | Gravity.LEFT;
				} else if (align == 1) {
					gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = (gravity & 0x70) | Gravity.RIGHT;
				}

				if (valign == 0) {
					gravity = (gravity & 0x07) | Gravity.TOP;
				} else if (valign == 1) {
					gravity = (gravity & 0x07) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = (gravity & 0x07) | Gravity.BOTTOM;
				}
				params.gravity = gravity;
				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				rstate.release();
			}
		}
	}

	@Override
	public void releaseResources() {
		margin = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		if (mBaiduMap != null) {
			mBaiduMap.clear();
			mBaiduMap = null;
		}
		if (mapView != null) {
			mapView.removeAllViews();
			mapView.removeAllViewsInLayout();
			mapView.onDestroy();
			mapView = null;
			((HSBrowser) context).mapView=null;
		}
		if (mItems != null) {
			mItems.clear();
			mItems = null;
		}
		if (mkSearch != null) {
			mkSearch.destroy();
			mkSearch = null;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		mProgressDialog.dismiss();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未找到結果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			CustomWalkingOverlay overlay = new CustomWalkingOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			WalkingRouteLine route = result.getRouteLines().get(0);
			overlay.setData(route);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves POI taps unconsumed.
		return false;
	}

	/**
	 * Checks only the shape of the text, not whether it holds numbers. " 1,2 " passes, "," fails
	 * because its trimmed length is 1, and "12" fails for lack of a comma.
	 */
	public boolean checkIsOk(String coor) {
		return coor != null && coor.trim().length() > 1
				&& coor.trim().contains(",");
	}

	/**
	 * 执行定位完成后的脚本
	 */
	private void updateToNewLocation() {
		if (element != null && element.getAttribute("onlocated") != null) {
			StyledDocument sdoc = (StyledDocument) ((Element) this.element).ownerDocument;
			sdoc.scriptExecutor.execute((Element) this.element,
					element.getAttribute("onlocated"));
		}
	}

	/**
	 * 坐标转换
	 */
	private LatLng toBaidu(LatLng srcPt) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(srcPt);
		return converter.convert();
	}
}
