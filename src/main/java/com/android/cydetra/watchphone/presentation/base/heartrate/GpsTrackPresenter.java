/*
 * Shows a watch's GPS track for one chosen day. It queries the repository for that day's points in
 * pages, drops points at 0,0, sorts them by calcTime and filters them according to the current
 * mode. The result is either handed to the view as a whole list (mode 4) or replayed point by
 * point through a 200 ms Handler loop. In modes other than 4 and 5, each successful page schedules
 * the next page request 2 seconds later, appending to trackPoints until an empty page arrives.
 * Stale replies are dropped with loadId for the first page and requestTimeStamp for follow-up
 * pages. The day lives in calendar, which queryByDate sets before loadGpsData reads it.
 */
package com.android.cydetra.watchphone.presentation.base.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.repository.GpsDataRepository;
import com.android.cydetra.watchphone.domain.task2.QueryGpsDataTask;
import com.android.cydetra.watchphone.domain.task2.QueryReverseGeoTask;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.model.QueryGpsDataModel;
import com.android.cydetra.watchphone.domain.model.QueryReverseGoogleGeoModel;
import com.android.cydetra.watchphone.lyutils.SpeedChecker;
import com.android.longcos.watchphone.presentation.base.GpsTrackPresenter.GpsTrackView;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.ec.a.format.CoordinateTransform;
import com.ec.a.format.DateUtils2;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class GpsTrackPresenter extends com.android.longcos.watchphone.presentation.base.GpsTrackPresenter {

	// 传给 SpeedChecker 的距离阈值
	public static final double DISTANCE_LIMIT = 200000.0;
	private static final String TAG = GpsTrackPresenter.class.getSimpleName();
    private static final boolean LOGGING_ENABLED = true;
    private final GpsTrackView view;
    private final GpsDataRepository repository;
    /**
     * Only year, month and day are used: both queries turn this into start- and end-of-day bounds.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Null until the first non-empty load. refreshTrack appends to it in place and clearTrack
     * empties it without replacing it; loadNextPageTask is only posted after a first page has
     * assigned it.
     */
    private List<GpsDataShowModel> trackPoints;
    /**
     * Index of the next point playback will show. Only clearTrack resets it, so after a page is
     * appended, playback resumes where it stopped instead of replaying from the start.
     */
    private int playIndex = 0;
    /**
     * Cached trackPoints.size(), used as the playback loop's bound.
     */
    private int pointCount;
    private int mode = 1;  //1:单点模式；2:选点模式；3:范围模式；4、表格模式；5、轨迹模式；
    private Handler handler = new Handler();
	/**
	 * Offset of the next page in the server's raw rows. It is advanced by pageSize, not by the
	 * number of points that survive filtering.
	 */
	private int startIndex = 0;
	private int pageSize = 300;
	/**
	 * False while more pages may still arrive. Playback then holds at the last point, polling
	 * every 200 ms, instead of marking it as the end (pos 2).
	 */
	private boolean fetchFinished = true;
	private Runnable loadNextPageTask = new Runnable() {
		@Override
		public void run() {
			refreshTrack();
		}
	};
	/**
	 * Send time in milliseconds of the newest refreshTrack request. A value of 0 makes every
	 * pending refresh reply be ignored.
	 */
	private long requestTimeStamp;
	/**
	 * Incremented by each loadGpsData call; each first-page callback compares it with the id it
	 * captured.
	 */
	private int loadId;
    /**
     * Keys are "addr" followed by the two doubles' string forms; for example, lat 22.5 and lon
     * 114.0 give "addr22.5114.0".
     */
    private Map<String, String> addressCache = new HashMap<>();

    public GpsTrackPresenter(GpsTrackView view, int defMode, GpsDataRepository repository) {
    	this.view = view;
		this.mode = defMode;
    	this.repository = repository;
    }

	/**
	 * Runs only when a current watch is selected. The data load is posted to the handler, so it
	 * starts after this method returns, while the map is centred at once on the watch's stored
	 * position.
	 */
	@Override
	public void initialize(Bundle bundle) {
		// 初始化
		if (App.getInstance().getCurrentWatch() != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadGpsData();
				}
			});
			String mLatitude = App.getInstance().getCurrentWatch().getLatitude();
			String mLongitude = App.getInstance().getCurrentWatch().getLongitude();
			double latitude = 0;
			double longitude = 0;
			// If the latitude string fails to parse, both values stay 0; if only the longitude
			// fails, the parsed latitude is kept with longitude 0.
			try {
				latitude = Double.valueOf(mLatitude);
				longitude = Double.valueOf(mLongitude);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			view.showLocation(latitude, longitude);
		}
	}

	/**
	 * Stops paging and playback and makes in-flight refresh replies stale. It neither bumps loadId
	 * nor clears trackPoints, so a pending first-page reply is still applied.
	 */
	@Override
	public void reset() {
		cancelLoad();
		stopPlayback();
		requestTimeStamp = 0;
	}

	@Override
	public void loadGpsData() {
		cancelLoad();
		stopPlayback();
		requestTimeStamp = 0;
        // Bounds come from DateUtils2's start and end of the selected day, divided by 1000 to turn
        // milliseconds into seconds.
        Date day = calendar.getTime();
        long beginTime = DateUtils2.startOfDay(day).getTime() / 1000;
        long endTime = DateUtils2.endOfDay(day).getTime() / 1000;
		String userId = App.getInstance().getLoginUser().getUserid();
		String watchId = App.getInstance().getCurrentWatch().getWatchId();

		QueryGpsDataModel queryGpsDataModel = new QueryGpsDataModel();
		queryGpsDataModel.setUserId(userId);
		queryGpsDataModel.setWatchId(watchId);

		queryGpsDataModel.setBydate(true);
		queryGpsDataModel.setBeginTime(beginTime);
		queryGpsDataModel.setEndTime(endTime);

		queryGpsDataModel.setBtop(0);

		// A fresh load restarts paging at offset 0. Modes 4 and 5 ask for one large page of 3000
		// rows, while the others page through 300 at a time.
		startIndex =0;
		queryGpsDataModel.setStart(startIndex);
		if(mode==4 || mode ==5) //表格模式和轨迹模式
			pageSize = 3000;
		else
			pageSize = 300; //普通查看模式
		queryGpsDataModel.setNum(pageSize);
		view.showLoading();

		// A newer loadGpsData, including one from selectTrack, bumps loadId, so this callback then
		// returns without touching state.
		final int id = ++loadId;
		QueryGpsDataTask queryGpsDataTask = new QueryGpsDataTask(queryGpsDataModel, repository);
		queryGpsDataTask.execute(new ResultCallback<List<GpsDataShowModel>>() {
			@Override
			public void onSuccess(List<GpsDataShowModel> gpsDataShowModels) {
				if (id != loadId) return;
				// Resets counters, playback position and the refresh stamp and blanks the view
				// before the new page is applied.
				clearTrack();
				List<GpsDataShowModel> temp = new ArrayList<GpsDataShowModel>();
				if (gpsDataShowModels != null && !gpsDataShowModels.isEmpty()) {
					view.showTrackTitle(R.string.hbx_map_track_title);
					int sizeOriginal = gpsDataShowModels.size();
					//移除无效点
					double lat,mlon;
					for(GpsDataShowModel model : gpsDataShowModels) {
						model.getGpsQuality();
						lat = model.getLatitude();
						mlon = model.getLongitude();
						// A point at exactly 0,0 is treated as having no fix and is dropped.
						if (lat == 0 && mlon == 0) {
							continue;
						}
						temp.add(model);
					}
					// Sorting must come first because every filter compares each point with its
					// neighbours or its last kept point in list order.
					Collections.sort(temp, GpsTrackPresenter.this.timeComparator);
					trackPoints =filterTrack(temp);

					pointCount = trackPoints.size();
					for(GpsDataShowModel model : trackPoints) {
						String brackets = DateUtils2.formatDate(new Date(model.getCalcTime() * 1000), "HH:mm:ss") + " | " +
										"lat: " + model.getLatitude() + " | " +
										"long: " + model.getLongitude() + "\n";
						if (LOGGING_ENABLED) Log.d(TAG, brackets);
					}

					if(mode == 4) {
						view.showTrackList(trackPoints);	//表格模型，显示表格，不需要播放任务
					} else {	//轨迹和普通查看显示地图点
						startPlayback();
					}

					if(LOGGING_ENABLED) Log.d(TAG,"mStart:"+startIndex+"--sizeOriginal:"+sizeOriginal);
					// Example: a page of 300 raw rows that filters down to 40 points still moves
					// the next request's start to 300.
					startIndex+=pageSize;
					// Modes 4 and 5 fetch only this first page; the others poll for the next page
					// after 2 seconds.
					if(mode==4 || mode ==5) {
						fetchFinished = true;
					} else {
						fetchFinished = false;
						handler.postDelayed(loadNextPageTask,2000);
					}
				} else {
					// With no data, trackPoints keeps whatever clearTrack left, and paging is not
					// scheduled.
					view.showTrackTitle(R.string.hbx_map_track_no_data);
				}
				view.hideLoading();
				// The status line gets the selected day as yyyy-MM-dd and whether it is today.
				String localDate = DateUtils2.formatDate(calendar.getTime(), "yyyy-MM-dd");
				view.showTrackStatus(localDate, isSameDayAsToday());
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				// The same loadId guard as onSuccess applies; a current failure ends with an empty
				// track.
				if (id != loadId) return;
				if (LOGGING_ENABLED) Log.d(TAG, "获取Gps数据失败");
				view.hideLoading();
				String localDate = DateUtils2.formatDate(calendar.getTime(), "yyyy-MM-dd");
				view.showTrackStatus(localDate, isSameDayAsToday());
				clearTrack();
			}
		});

	}

	/**
	 * Builds the same query as loadGpsData, but at the current startIndex and pageSize, and
	 * appends whatever it returns.
	 */
	@Override
	public void refreshTrack() {
		Date day = calendar.getTime();
		long beginTime = DateUtils2.startOfDay(day).getTime() / 1000;
		long endTime = DateUtils2.endOfDay(day).getTime() / 1000;
		String userId = App.getInstance().getLoginUser().getUserid();
		String watchId = App.getInstance().getCurrentWatch().getWatchId();

		QueryGpsDataModel queryGpsDataModel = new QueryGpsDataModel();
		queryGpsDataModel.setUserId(userId);
		queryGpsDataModel.setWatchId(watchId);
		queryGpsDataModel.setBydate(true);
		queryGpsDataModel.setBeginTime(beginTime);
		queryGpsDataModel.setEndTime(endTime);
		queryGpsDataModel.setBtop(0);
		queryGpsDataModel.setStart(startIndex);
		queryGpsDataModel.setNum(pageSize);

		final long requestTime = new Date().getTime();
		requestTimeStamp = requestTime;
		QueryGpsDataTask queryGpsDataTask = new QueryGpsDataTask(queryGpsDataModel, repository);
		queryGpsDataTask.execute(new ResultCallback<List<GpsDataShowModel>>() {
			@Override
			public void onSuccess(List<GpsDataShowModel> gpsDataShowModels) {
				// Each refresh stamps itself with the time it was sent. A reply whose stamp is no
				// longer current is dropped, either because a newer refresh was sent or because
				// a reload reset the stamp to 0.
				if(requestTimeStamp!=requestTime) {
					if (LOGGING_ENABLED) Log.d(TAG, "请求时间已过期--requestTimeStamp--"+requestTime);
					return;
				}
				List<GpsDataShowModel> temp = new ArrayList<GpsDataShowModel>();
				if (gpsDataShowModels != null && !gpsDataShowModels.isEmpty()) {
                    int sizeOriginal = gpsDataShowModels.size();
                    //移除无效点
					double lat,mlon;
					for(GpsDataShowModel model : gpsDataShowModels) {
						model.getGpsQuality();
						lat = model.getLatitude();
						mlon = model.getLongitude();
						if (lat == 0 && mlon == 0) {
							continue;
						}
						temp.add(model);
					}
					Collections.sort(temp, GpsTrackPresenter.this.timeComparator);
					// Each page is filtered on its own, so the filters never compare points across
					// a page boundary.
					List<GpsDataShowModel> datalist = filterTrack(temp);
					// Playback is stopped before the list grows and pointCount changes, then
					// restarted from the unchanged playIndex.
					stopPlayback();
					trackPoints.addAll(datalist);
					pointCount = trackPoints.size();
					//表格模型，显示表格，不需要播放任务
					if(mode==4)
						view.showTrackList(trackPoints);
                    else
					    startPlayback();
					if(LOGGING_ENABLED) Log.d(TAG,"mStart:"+startIndex+"--sizeOriginal:"+sizeOriginal);
					for (GpsDataShowModel item : datalist) {
						String brackets = DateUtils2.formatDate(new Date(item.getCalcTime() * 1000), "HH:mm:ss") + " | " +
								"lat: " + item.getLatitude() + " | " +
								"long: " + item.getLongitude() + "\n";
						if (LOGGING_ENABLED) Log.d(TAG, brackets);
					}
					// A non-empty page means more rows may follow, so the next offset is requested
					// after 2 seconds.
					startIndex += pageSize;
					fetchFinished = false;
					handler.postDelayed(loadNextPageTask,2000);
				}else {
					// An empty or null page ends paging; fetchFinished lets playback mark the last
					// point as the end.
					fetchFinished = true;
					if(LOGGING_ENABLED) Log.d(TAG,"--总结果---");
					for (GpsDataShowModel item : trackPoints) {
						String brackets = DateUtils2.formatDate(new Date(item.getCalcTime() * 1000), "HH:mm:ss") + " | " +
								"lat: " + item.getLatitude() + " | " +
								"long: " + item.getLongitude() + "\n";
						if (LOGGING_ENABLED) Log.d(TAG, brackets);
					}
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				if(requestTimeStamp!=requestTime) {
					return;
				}
				// A current failure retries the same startIndex after 2 seconds, because
				// startIndex was not advanced.
				fetchFinished = false;
				handler.postDelayed(loadNextPageTask,2000);
			}
		});
	}

	/**
	 * Removes only a queued page request. A request already sent is handled by the loadId and
	 * requestTimeStamp checks.
	 */
	private void cancelLoad() {
		try {
			handler.removeCallbacks(loadNextPageTask);
		}catch (Exception ex) {}
	}

	/**
	 * Returns null for an index outside the list or before any track has loaded.
	 */
	@Override
	public GpsDataShowModel getGpsData(int index) {
		if (trackPoints != null && index < trackPoints.size() && index>=0) {
			return trackPoints.get(index);
		}
		return null;
	}

	/**
	 * A cached address is shown straight away; otherwise the reverse geocoder is called with an
	 * empty language string and its result is cached and shown. A failure caches nothing, so the
	 * next call for that point tries again.
	 */
	@Override
	public void queryLocation(double lat, double lon) {
    	final String key = "addr" + lat + lon;
		final String address = addressCache.get(key);
		if(!TextUtils.isEmpty(address)){
			view.showTrackError(address);
		}else {
            QueryReverseGoogleGeoModel queryReverseGoogleGeoModel = new QueryReverseGoogleGeoModel();
            queryReverseGoogleGeoModel.setLat(Double.toString(lat));
            queryReverseGoogleGeoModel.setLon(Double.toString(lon));
            queryReverseGoogleGeoModel.setLanguage("");

            QueryReverseGeoTask queryReverseGeoTask = new QueryReverseGeoTask(queryReverseGoogleGeoModel, repository);
            queryReverseGeoTask.execute(new ResultCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    addressCache.put(key, s);
                    view.showTrackError(s);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {

                }
            });
        }
	}

	/**
	 * The month argument is 1-based and is converted to Calendar's 0-based field, so month 3
	 * becomes Calendar.MONTH 2 (March). Nothing is reloaded here; loadGpsData must be called
	 * afterwards.
	 */
	@Override
	public void queryByDate(int year, int month, int dayOfMonth) {
		if(calendar==null)
			calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	@Override
	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Switching mode reloads, because page size, filtering and how points are shown all depend on
	 * mode.
	 */
	@Override
	public void selectTrack(int trackMode) {
		this.mode = trackMode;
		loadGpsData();
	}

	@Override
	public int getSelectedIndex() {
		return mode;
	}

	/**
	 * today is read on each call, so a presenter that outlives midnight compares against the
	 * current day.
	 */
	private boolean isSameDayAsToday() {
		Calendar today = Calendar.getInstance();
		return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& (calendar.get(Calendar.MONTH) + 1) == ((today.get(Calendar.MONTH) + 1))
				&& calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Shows one point every 200 ms through the view method for the current mode. pos is 0 for the
	 * first point, 2 for the last once fetching has finished, and 1 otherwise. With a single
	 * point, playIndex 0 is checked first, so that point gets pos 0. Mode 4 has no branch here,
	 * and loadGpsData and refreshTrack do not start playback in that mode.
	 */
	private Runnable playbackTask = new Runnable() {
		@Override
		public void run() {
			if (playIndex < pointCount) {
				if (trackPoints != null && !trackPoints.isEmpty()) {
					int pos = 1;
					if (playIndex == 0) {
						pos = 0;
					} else if (playIndex == pointCount - 1) {
						// While more pages may arrive, the loop waits at the last point without
						// advancing, so a later append continues from there.
						if(!fetchFinished){
							handler.postDelayed(this, 200);
							return;
						}else
							pos = 2;
					}

					if(mode==1) //普通查看模式
						view.showTrackPoint(trackPoints.get(playIndex), pos, playIndex);
					else if(mode==2) //选点模式
						view.selectTrackPoint(trackPoints.get(playIndex), pos, playIndex);
					else if(mode==3) //范围模式
						view.highlightTrackPoint(trackPoints.get(playIndex), pos, playIndex);
					else if(mode==5) //轨迹模式
						view.showTrackPoint(trackPoints.get(playIndex), pos, playIndex);
				}
				playIndex ++;
				handler.postDelayed(this, 200);
			} else {
				// Past the end the loop stops. startPlayback after the next append resumes at
				// playIndex, which is now within the larger pointCount.
				stopPlayback();
			}
		}
	};

	/**
	 * Removes any queued run first, so only one chain of the task is posting itself.
	 */
	private void startPlayback() {
        stopPlayback();
		handler.post(playbackTask);
	}

	private void stopPlayback() {
		try {
			handler.removeCallbacks(playbackTask);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Zeroing requestTimeStamp also makes any outstanding refresh reply stale.
	 */
	private void clearTrack() {
    	if(trackPoints!=null)
			trackPoints.clear();
		startIndex = 0;
		pointCount = 0;
		playIndex = 0;
		fetchFinished = true;
		requestTimeStamp = 0;
		view.showTrackEmpty();
	}

    // 对轨迹点进行优化
	private List<GpsDataShowModel> filterTrack(List<GpsDataShowModel> list) {
		// Mode 4 keeps only plausible moves between points, and mode 5 keeps the sorted list
		// unchanged. Other modes alternate near-point removal and jump smoothing twice, each pass
		// working on the previous pass's output, then finish with SpeedChecker.
		if (!list.isEmpty()) {
			if(mode==4) {	//计算速度，去掉速度过快的点
				list = filterByVelocity(list);
				return list;
			} else if(mode==5) {
				return list;
			} else {
				//先去除临近点
				list = removeDuplicatePoints(list);
				list = smoothOutliers(list);
				list = removeDuplicatePoints(list);
				list = smoothOutliers(list);
				list = removeNearbyPoints(list);
			}
		}
		return list;
	}

	/**
	 * Expects a non-empty list. Each candidate is compared with the last kept point, not its raw
	 * predecessor. It is kept only if it differs in both coordinates, comes more than 120 seconds
	 * later, is at least 50 m away and moved under 45 m/s. Example: a point 600 m away and 300 s
	 * later has 2 m/s and is kept. The first element is seen again by the loop but matches itself
	 * and is skipped.
	 */
	private List<GpsDataShowModel> filterByVelocity(List<GpsDataShowModel>list) {
		List<GpsDataShowModel> temp = new ArrayList<GpsDataShowModel>();
		temp.add(list.get(0)); //将第一个点保存
		for(GpsDataShowModel itemNew:list) {
			GpsDataShowModel item = temp.get(temp.size() - 1);
			if(itemNew.getLatitude()== item.getLatitude() || itemNew.getLongitude()==item.getLongitude())
                continue;
            else if(itemNew.getCalcTime()-item.getCalcTime()<=120) //两个点时间间隔不超过阈值（120秒），暂不考虑
                continue;
            else {
                double dis1 = CoordinateTransform.distanceMeters(itemNew.getLatitude(), itemNew.getLongitude(),
                        item.getLatitude(), item.getLongitude());
                double velocity1 = dis1/(itemNew.getCalcTime()-item.getCalcTime());
                if(dis1<50) //两点距离小于50M
                    continue;
                else if (dis1>=50 && velocity1 >=45) //两点距离不小于50且点速度不小于45米/秒，暂不考虑
                    continue;
                else
                {
					temp.add(itemNew);
                }
            }
		}
		return temp;
	}

	private List<List<GpsDataShowModel>> segments;
	//分段计算（暂未使用）
	private List<GpsDataShowModel> buildSegments(List<GpsDataShowModel> list) {
		segments = new ArrayList<List<GpsDataShowModel>>();
		List<GpsDataShowModel> tempList = new ArrayList<GpsDataShowModel>();
		tempList.add(list.get(0)); //将第一个点保存
        //第一步除去经纬度有相同、时间间隔不超过120秒、距离不足50米或点速度不小于45米/秒的点
		for(GpsDataShowModel itemNew:list) {
            GpsDataShowModel Item = tempList.get(tempList.size()-1);
            if(itemNew.getLatitude()== Item.getLatitude() || itemNew.getLongitude()==Item.getLongitude())
                continue;
            else if(itemNew.getCalcTime()-Item.getCalcTime()<=120)//两个点时间间隔不超过阈值（120秒），暂不考虑
                continue;
            else {
                double dis1 = CoordinateTransform.distanceMeters(itemNew.getLatitude(), itemNew.getLongitude(),
                        Item.getLatitude(), Item.getLongitude());
                double velocity1 = dis1/(itemNew.getCalcTime()-Item.getCalcTime());
                if(dis1<50) //两点距离小于50M
                    continue;
                else if (dis1>=50 && velocity1 >=45) //两点距离不小于50且点速度不小于45米/秒，暂不考虑
                    continue;
                else
                {
                    tempList.add(itemNew); //第二个点去除不满足三条件的
                }
            }
		}
        // With fewer than two kept points there is no pair to compare, so the filtered list is
        // returned as is.
        if(tempList.size() <= 1) return tempList;

		//分段计算逻辑（暂时未用到）
		List<GpsDataShowModel> segment = null;
		List<Integer> segIdx = null;
		List<Integer> borIdx = null;
		List<GpsDataShowModel>borPoint = new ArrayList<GpsDataShowModel>();
		segment = new ArrayList<GpsDataShowModel>();
		segIdx = new ArrayList<Integer>();
		borIdx = new ArrayList<Integer>();
		//考虑第一个点的情况
        GpsDataShowModel tempPointA = tempList.get(0);
        GpsDataShowModel tempPointB = tempList.get(1);
        // A directionSpeed that is null or not an integer reads as 0, which fails the at-least-10
        // test.
        int tempPointASpeed = NumberUtils.toInt(tempPointA.getDirectionSpeed(), 0);
        int tempPointBSpeed = NumberUtils.toInt(tempPointB.getDirectionSpeed(), 0);
        if(tempPointASpeed >= 10 && tempPointBSpeed >= 10 && tempPointA.getGpsQuality() ==1){
        	//第一个点的条件满足
        	if(segment.contains(tempPointA)) {
        		segment.add(tempPointA);
        		segIdx.add(0);
			}
        }else { //第一个点不满足条件
        	if(borPoint.contains(tempPointA)) {
        		borPoint.add(tempPointA);
        		borIdx.add(0);
			}
        }
        //从第二个点开始逐个判断
        GpsDataShowModel compareItem = tempList.get(0);
        for(int i=1;i<tempList.size();i++){
        	GpsDataShowModel currentItem = tempList.get(i);
        	int compareItemSpeed = NumberUtils.toInt(compareItem.getDirectionSpeed(), 0);
        	int currentItemSpeed = NumberUtils.toInt(currentItem.getDirectionSpeed(), 0);
        	if(compareItemSpeed >= 10 && currentItemSpeed >= 10 && compareItem.getGpsQuality() ==1){
        		//两个点都满足条件，且该点不在段中，则加入有效点并记录其索引
        		if(!segment.contains(currentItem)) {
        			segment.add(currentItem);
        			segIdx.add(i);
				}
        	}else { //第二个不满足条件
        		if(!borPoint.contains(currentItem)) {
        			//该点不在边界点集合中
					if(segment.size()>1) {
						GpsDataShowModel segJudgeItem = segment.get(0);
						GpsDataShowModel segJudgeItem1 = segment.get(segment.size() - 1);
						//记录有效段的首尾点为边界点
						if (!borPoint.contains(segJudgeItem)) {
							borPoint.add(segJudgeItem);
							borIdx.add(tempList.indexOf(segJudgeItem));
						}
						if (!borPoint.contains(segJudgeItem1)) {
							borPoint.add(segJudgeItem1);
							borIdx.add(tempList.indexOf(segJudgeItem1));
						}
						segments.add(segment);
						//切割并另起一段
						segment = new ArrayList<GpsDataShowModel>();
						//由本周期测试点开始标记边界点
						borPoint.add(currentItem);
						borIdx.add(i);
					}else if(segment.size() == 1) { //只有一个有效点的情况
						GpsDataShowModel segJudgeItem = segment.get(0);
						//取该有效点的前一个点
						int t = tempList.indexOf(segJudgeItem)-1;
						//前一个点为第一个点时，比较点保持不变
						if(t==0) 	currentItem = compareItem;
						else {
							GpsDataShowModel segJudgeItem2 = tempList.get(t); //边界点1
							GpsDataShowModel segJudgeItem1 = segment.get(segment.size() - 1); //边界点2
							//记录该有效点的前一个点为边界点
							if (!borPoint.contains(segJudgeItem2)) {
								borPoint.add(segJudgeItem2);
								borIdx.add(tempList.indexOf(segJudgeItem2));
							}
							segments.add(segment);
							//切割并另起一段
							segment = new ArrayList<GpsDataShowModel>();
							//由本周期测试点开始标记边界点
							borPoint.add(currentItem);
							borIdx.add(i);
						}
					}else { //当前段没有有效点
						//记录该点为边界点
						borPoint.add(currentItem);
						borIdx.add(i);
					}
				}
			}
        	// The comparison point moves forward each step, so each test looks at a point and its
        	// immediate predecessor.
        	compareItem = currentItem;
		}
        if(segment.size()>1) { //处理尾部有效段的边界点
            GpsDataShowModel segJudgeItem = segment.get(0);
            GpsDataShowModel segJudgeItem1 = segment.get(segment.size() - 1);
            if (!borPoint.contains(segJudgeItem)) {
                borPoint.add(segJudgeItem);
                borIdx.add(tempList.indexOf(segJudgeItem));
            }
            if (!borPoint.contains(segJudgeItem1)) {
                borPoint.add(segJudgeItem1);
                borIdx.add(tempList.indexOf(segJudgeItem1));
            }
            segments.add(segment);
            //切割并另起一段
            segment = new ArrayList<GpsDataShowModel>();
        }
		//判断是否为首尾点
		for(int i=0;i<borIdx.size();i++) {
		    int idx = borIdx.get(i);
		    if(idx==0) {//第一个点例外
                continue;
            }
            else {//取边界点及其前一个点
                GpsDataShowModel bndryPoint1 = tempList.get(idx-1);
                GpsDataShowModel bndryPoint2 = tempList.get(idx);
            }
        }
        tempList = null;
		return tempList;
	}

	// 将相邻两点之间距离小于50米的去除
	private List<GpsDataShowModel> removeDuplicatePoints(List<GpsDataShowModel> list) {
		// Compares each point with the last kept one, so slow drift still gets through. With steps
		// of 30 m, the points at 0, 30 and 60 m keep 0 and 60 and drop 30.
		int size = list.size();
		List<GpsDataShowModel> result = new ArrayList<>();
		double lat = 0, lng = 0;
		for (int i = 0; i < size; i++) {
			GpsDataShowModel item = list.get(i);
			if(i==0) {
				result.add(item);
				lat = item.getLatitude();
				lng = item.getLongitude();
			}else {
				double dis = CoordinateTransform.distanceMeters(lat,lng,item.getLatitude(),item.getLongitude());
				if(dis<50) {
					continue;
				}else {
					result.add(item);
					lat = item.getLatitude();
					lng = item.getLongitude();
				}
			}
		}
		return result;
	}

	//监控有没有突然跳的点
	private List<GpsDataShowModel> smoothOutliers(List<GpsDataShowModel> list) {
		// Every point that has two successors is kept, and then its next point is skipped if it
		// lies within 100 m of it, or if it is over 200 m farther than the point after it and more
		// than twice as far. Example: 900 m versus 300 m is 600 m farther and 3 times as far, so
		// it is skipped. The index never jumps past the end, so the final point is always kept.
		int size = list.size();
		List<GpsDataShowModel> result = new ArrayList<>();
		for (int i = 0; i < size; ) {
			GpsDataShowModel item = list.get(i);
			// Fewer than two successors remain, so the point is kept without a test.
			if(i>size-3) {
				i++;
				result.add(item);
			}else { //与后两个点比较
				GpsDataShowModel nextItem = list.get(i+1);
				GpsDataShowModel nnextItem = list.get(i+2);

				double dis1,dis2;
				//两点之间的距离计算
				dis1 = CoordinateTransform.distanceMeters(item.getLatitude(), item.getLongitude(),
						nextItem.getLatitude(), nextItem.getLongitude());

				dis2 = CoordinateTransform.distanceMeters(item.getLatitude(), item.getLongitude(),
						nnextItem.getLatitude(), nnextItem.getLongitude());
				result.add(item);
				CoordinateTransform.distanceAndBearings(item.getLatitude(), item.getLongitude(),
                                nextItem.getLatitude(), nextItem.getLongitude());
				CoordinateTransform.distanceAndBearings(item.getLatitude(), item.getLongitude(),
                                nnextItem.getLatitude(), nnextItem.getLongitude());
				//下一个点过近，或下一个点比下下个点明显更远（跳点）时，跳过下一个点
                int pass = (dis1-dis2 >200 && dis1/dis2>2) ? 1 : 0;
				if(dis1<100 ||pass ==1) {
					i = i+2;
				}else {
					i=i+1;
				}

			}
		}
		return result;
	}

	/**
	 * Checks each point with SpeedChecker against the last kept point, passing the local DISTANCE
	 * value. A rejected point is replaced by previous, so the next comparison is still against the
	 * last kept point.
	 */
	private List<GpsDataShowModel> removeNearbyPoints(List<GpsDataShowModel> list) {
		final double DISTANCE = 200000;
		GpsDataShowModel previous = null;
		int size = list.size();
		List<GpsDataShowModel> result = new ArrayList<>();
		for (int i = 0; i < size; i++) {
            GpsDataShowModel item = list.get(i);
			if (previous == null) {
				// first one, add it
				result.add(item);
			} else {
				// check distance
				boolean speed = SpeedChecker.isTooFast(DISTANCE,
						previous.getCalcTime(),
						item.getCalcTime(),
						previous.getLatitude(),
						previous.getLongitude(),
						item.getLatitude(),
						item.getLongitude());

				if (speed) {
					item = previous;
				} else {
					result.add(item);
				}
			}
			previous = item;
		}
		return result;
	}

	//保存轨迹点时间比较器
	private Comparator<GpsDataShowModel> timeComparator = new Comparator<GpsDataShowModel>() {

		@Override
		public int compare(GpsDataShowModel o1, GpsDataShowModel o2) {
			return compareByCalcTime(o1, o2);
		}

		public int compareByCalcTime(GpsDataShowModel o1, GpsDataShowModel o2) {
			long time1 = o1.getCalcTime();
			long time2 = o2.getCalcTime();
			// Orders points by ascending calcTime using comparisons rather than subtraction, so
			// large long values cannot overflow the int result.
			return time1 > time2 ? 1 : (time1 == time2 ? 0 : -1);
		}
	};

}
