/*
 * Watches beacon broadcasts and punches the loyalty card on its own when a beacon matching the
 * reward's automatic-check-in identifiers is seen closer than 1000. Static fields hold the card,
 * section id, retry count and timestamps, and are shared across receiver instances. Instance
 * fields hold the context, beacon and distance of the current broadcast. When no card is known,
 * onReceive asks LoyaltyManager for details, and onRequestSuccess stores the card and runs the
 * same beacon check. After a successful punch, the receiver broadcasts the updated card to the
 * list screen and posts a check-in notification.
 */
package com.obvizo.v2.core.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListPunchBaseFragment;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import java.util.Calendar;
import java.util.List;

import org.altbeacon.beacon.Beacon;

public class LoyaltyBeaconReceiver extends BroadcastReceiver implements LoyaltyManager.GBLoyaltyApiListener {

	private static final String TAG = LoyaltyBeaconReceiver.class.getSimpleName();

	public static final String EXTRA_INTENT_GBBEACON_OBJ = GBBeaconManager.EXTRA_INTENT_GBBEACON_OBJ;
	public static final String EXTRA_INTENT_DISTANCE_VALUE = GBBeaconManager.EXTRA_INTENT_DISTANCE_VALUE;

	/**
	 * Reloaded from the LoyaltyManager cache at most once a minute in onReceive, and replaced by
	 * any punch card that a successful request returns.
	 */
	private static GBPunchCard mGBPunchCard;
	private static String mSectionId;
	/**
	 * Counts detail fetches since the last one-minute reload. Once it reaches 10, no further fetch
	 * starts until the next reload resets it.
	 */
	private static int mAttemptsGetData = 0;
	/**
	 * Set to the time of each reload of card and section id in onReceive.
	 */
	private static long mTimeStampBeaconUnavailable = 0; //Debounce Listener
	private static long mTimeStampDoPunchRequest = 0; //DoPunchRequest Anti Spam
	/**
	 * onRequestFailed and onRequestListSuccess always clear this flag; onRequestSuccess clears it
	 * only when the model is a punch card.
	 */
	private static boolean isPendingGetDetailsRequest = false; //GetDetails request in progress

	//Temporary destroyable data...
	private Context mCurrentContext;
	private Beacon mTemporaryLastBeacon;
	private int mTemporaryDistance;

	@Override
	public void onReceive(Context context, Intent intent) {

		mCurrentContext = context;

		// Reload the card and section id and reset the retry count only after more than a minute.
		// A broadcast 61 s after the last reload reloads them; one at 30 s keeps the stored
		// values.
		if (Calendar.getInstance().getTimeInMillis() - mTimeStampBeaconUnavailable> DateUtils.MINUTE_IN_MILLIS) {
			mGBPunchCard = LoyaltyManager.instance().getPunchCardDetailsCache();
			mSectionId = Settings.getLoyaltyCardPunchSectionId();
			mTimeStampBeaconUnavailable = Calendar.getInstance().getTimeInMillis();
			LoyaltyBeaconReceiver.mAttemptsGetData = 0;
		}

		// Stored in fields so that processLastBeaconFound can read them now or later from the
		// details callback. A distance of -1 means the extra was absent.
		mTemporaryLastBeacon = intent.getParcelableExtra(EXTRA_INTENT_GBBEACON_OBJ);
		mTemporaryDistance =  intent.getIntExtra(EXTRA_INTENT_DISTANCE_VALUE, -1);

		// With a card and a section, check the beacon at once. Otherwise fetch details only if
		// there is a section, fewer than 10 attempts and no fetch in flight.
		if(mGBPunchCard != null && mSectionId != null) {
			processLastBeaconFound();
		} else if (mSectionId != null && mAttemptsGetData < 10 && !isPendingGetDetailsRequest) {
			LoyaltyBeaconReceiver.mAttemptsGetData++;
			LoyaltyBeaconReceiver.isPendingGetDetailsRequest = true;
			LoyaltyManager.instance().getPunchcardDetails(context, this, false);
		}
	}

	/**
	 * Punches only when the reward validates by automatic check-in, the distance lies in 0..999,
	 * the ids match and the 30-second window allows it. The beacon fields are cleared afterwards
	 * so a later callback cannot reuse them.
	 */
	private void processLastBeaconFound() {
		if(mGBPunchCard != null && mGBPunchCard.getGBReward() != null &&
			mGBPunchCard.getGBReward().getValidationType() == GBReward.GBRewardValidationType.AUTO_CHECK_IN_VALIDATION && mSectionId != null && mTemporaryLastBeacon != null) {

			if(mTemporaryDistance > -1 && mTemporaryLastBeacon != null && mTemporaryDistance > -1 && mTemporaryDistance < 1000) {
				GBLog.d(TAG, "Received Broadcast GBBeacon: " + mTemporaryLastBeacon.toString() + " Distance: " + mTemporaryDistance);

				if (isLoyaltyCardBeacon(mTemporaryLastBeacon, mGBPunchCard.getGBReward())) {
					if (isDoPunchRequestAvailable()) {
						LoyaltyManager.instance().doPunchRequest(mCurrentContext, this, mGBPunchCard, null, mSectionId);
					}
				}
			}
		}

		mTemporaryLastBeacon = null;
		mTemporaryDistance = -1;
	}

	/**
	 * All three of id1, id2 and id3 must equal the reward's automatic UUID, major and minor,
	 * compared as strings without regard to case.
	 */
	private boolean isLoyaltyCardBeacon(Beacon beacon, GBReward gbReward) {

		if(beacon == null) {
			GBLog.e(TAG, "On isLoyaltyCardBeacon the beacon object is null");
			return false;
		}

		if(gbReward == null) {
			GBLog.e(TAG, "On isLoyaltyCardBeacon the gbReward object is null");
			return false;
		}

		return beacon.getId1().toString().equalsIgnoreCase(gbReward.getAutomaticUUID()) &&
				beacon.getId2().toString().equalsIgnoreCase(gbReward.getAutomaticMajorId()) &&
				beacon.getId3().toString().equalsIgnoreCase(gbReward.getAutomaticMinorId());
	}

	/**
	 * Stamps the time when it returns true, so the window is used up even if the punch then fails.
	 * A call 10 s after a granted one returns false; a call after 31 s returns true.
	 */
	private boolean isDoPunchRequestAvailable () {
		if (Calendar.getInstance().getTimeInMillis() - mTimeStampDoPunchRequest > 30 * DateUtils.SECOND_IN_MILLIS) {
			mTimeStampDoPunchRequest = Calendar.getInstance().getTimeInMillis();
			return true;
		}

		return false;
	}

	//Callbacks section
	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean fromCache) {
		// Any punch card result becomes the stored card. The previous reward is copied over when
		// the response lacks one, because processLastBeaconFound needs it.
		if(model != null && model instanceof GBPunchCard) {
			GBPunchCard tempPunchCard = (GBPunchCard) model;

			if(tempPunchCard.getGBReward() == null && mGBPunchCard != null) {
				tempPunchCard.setGBReward(mGBPunchCard.getGBReward());
			}

			mGBPunchCard = tempPunchCard;
			isPendingGetDetailsRequest = false;
		}

		// Only a successful punch notifies the list screen with the updated card and posts the
		// check-in notification.
		if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH && model != null && model instanceof GBPunchCard) {
			if(GBApplication.getAppContext() != null) {

				Intent intent = new Intent(LoyaltyListPunchBaseFragment.BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION);
				intent.putExtra(LoyaltyListPunchBaseFragment.BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT, mGBPunchCard);
				GBApplication.getAppContext().sendBroadcast(intent);

				pushNotificationAutoCheckIn(mCurrentContext, mSectionId);
			}
		} else if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS && model != null && model instanceof GBPunchCard) {
			processLastBeaconFound();
		}
	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
		GBLog.e(TAG, "Request " + requestType.name() + " failed. Message: " + message);
		// Drops the pending beacon, so a retried fetch cannot act on data from the failed
		// broadcast.
		mTemporaryLastBeacon = null;
		mTemporaryDistance = -1;
		isPendingGetDetailsRequest = false;
	}

	@Override
	public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean fromCache) {
		isPendingGetDetailsRequest = false;
	}

	/**
	 * Builds a scheme link that carries the section id, and posts notification 104 with the
	 * check-in text and the configured alert sound.
	 */
	private void pushNotificationAutoCheckIn (Context context, String sectionId) {
		String link = "obvizo://section=" + sectionId;
		NotificationUtils.generateNotification(context, 104, Languages.getYoureCheckedIn(), sectionId, Settings.getGbsettingsNotifviewAlertsound(), link, sectionId, null, null, null);
	}
}
