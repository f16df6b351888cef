/*
 * Keeps user settings, counters, flags and timestamps in one SharedPreferences file, read and
 * written only through static getter and setter pairs on a companion object. Each getter reads one
 * typed value and returns a fixed default when the key is absent. Each setter opens an editor,
 * puts one value and commits it synchronously, and most of them lock the Key constant of the value
 * they write. The private Key enum supplies the stored key strings, so one constant ties a getter,
 * its setter and usually its lock together. All state sits in the shared preferences object, so
 * any caller in the process sees every committed value.
 */
package com.lorvefen.wizl3.logick

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.lorvefen.wizl3.App

/**
 * The only constructor is private and there are no instance members, so the class is never
 * instantiated and every call goes through the companion, as in UserPersisten.isPremium().
 */
class UserPersisten private constructor(){
    companion object {
        /**
         * Opened once, on the first call to any member, so App.instance must already return a
         * live application by then. All values share the private "Wizl" file, which only this
         * app's process can read.
         */
        private val mPref = App.instance.baseContext.getSharedPreferences("Wizl", Context.MODE_PRIVATE)

        /**
         * A result of 0 means either that nothing was stored or that 0 was stored; callers can't
         * tell these apart. If another type was stored under this key, getInt throws
         * ClassCastException.
         */
        fun getNumAadvertisingPlatform(): Int {
            return mPref.getInt(Key.NUM_ADV_PLAT.key, 0)
        }

        /**
         * The suppression covers commit(), which writes the file on the calling thread and blocks
         * until the write ends, so calling this on the main thread holds it for the disk write;
         * the Boolean that commit() returns is discarded.
         */
        @SuppressLint("ApplySharedPref")
        fun setNumAadvertisingPlatform(numVersion: Int){
            // The editor is created outside the lock, and only put and commit run inside it. Two
            // threads setting this key therefore commit one after the other, while setters of
            // other keys hold other monitors and can commit at the same time.
            val editor: SharedPreferences.Editor =  mPref.edit()
            // Enum constants are single objects for the whole process, so every caller that locks
            // Key.NUM_ADV_PLAT waits on the same monitor.
            synchronized(Key.NUM_ADV_PLAT) {
                editor.putInt(Key.NUM_ADV_PLAT.key, numVersion)
                editor.commit()
            }
        }

        /**
         * Like the other Int and Long getters with a 0 default, this returns 0 until setSends
         * stores a value.
         */
        fun getSends(): Int {
            return mPref.getInt(Key.SENDS.key, 0)
        }

        @SuppressLint("ApplySharedPref")
        fun setSends(numVersion: Int){
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.SENDS) {
                editor.putInt(Key.SENDS.key, numVersion)
                editor.commit()
            }
        }

        fun isBayCard(): Boolean {
            return mPref.getBoolean(Key.IS_BAY_CARD.key, false)
        }

        /**
         * It runs exactly like the annotated setters. Without the annotation, lint reports the
         * synchronous commit() here, and nothing changes at runtime.
         */
        fun setBayCard(isBayCard: Boolean){
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_BAY_CARD) {
                editor.putBoolean(Key.IS_BAY_CARD.key, isBayCard)
                editor.commit()
            }
        }

        fun isShowRating(): Boolean {
            return mPref.getBoolean(Key.IS_SHOW_RATING.key, false)
        }

        fun setShowRating(isShowRating: Boolean){
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_SHOW_RATING) {
                editor.putBoolean(Key.IS_SHOW_RATING.key, isShowRating)
                editor.commit()
            }
        }

        /**
         * The default -1 marks "never written", as long as no caller stores -1 itself. On a first
         * launch this returns -1; after setFirstTime(t) it returns t.
         */
        fun getFirstTime(): Long {
            return mPref.getLong(Key.FIRST_TIME.key, -1)
        }

        @SuppressLint("ApplySharedPref")
        fun setFirstTime(firstTime: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.FIRST_TIME) {
                editor.putLong(Key.FIRST_TIME.key, firstTime)
                editor.commit()
            }
        }

        /**
         * This value is separate from getSession: it uses its own key, default and lock, so
         * writing one never changes the other.
         */
        fun getSessionMainActivity(): Long {
            return mPref.getLong(Key.SESSION_MAIN_ACTIVITY.key, 0L)
        }

        fun setSessionMainActivity(session: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.SESSION_MAIN_ACTIVITY) {
                editor.putLong(Key.SESSION_MAIN_ACTIVITY.key, session)
                editor.commit()
            }
        }

        fun getSession(): Long {
            return mPref.getLong(Key.SESSION.key, 0L)
        }

        fun setSession(session: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.SESSION) {
                editor.putLong(Key.SESSION.key, session)
                editor.commit()
            }
        }

        /**
         * This returns 0L until setFeedbackPhoneDateTime runs. Code that compares this with the
         * current time sees 0 as a time long past.
         */
        fun getFeedbackPhoneDateTime(): Long {
            return mPref.getLong(Key.FEEDBACK_PHONE_DATE_TIME.key, 0L)
        }

        fun setFeedbackPhoneDateTime(session: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.FEEDBACK_PHONE_DATE_TIME) {
                editor.putLong(Key.FEEDBACK_PHONE_DATE_TIME.key, session)
                editor.commit()
            }
        }

        /**
         * getString returns a platform type, which is passed out as a non-null String. It returns
         * "" while unset, and setStrPrice accepts only non-null strings.
         */
        fun getStrPrice(): String {
            return mPref.getString(Key.STR_PRICE.key, "")
        }

        @SuppressLint("ApplySharedPref")
        fun setStrPrice(strPrice: String) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.STR_PRICE) {
                editor.putString(Key.STR_PRICE.key, strPrice)
                editor.commit()
            }
        }

        fun isPremium(): Boolean {
            return mPref.getBoolean(Key.IS_PREMIUM.key, false)
        }

        @SuppressLint("ApplySharedPref")
        fun setPremium(isPremium: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_PREMIUM) {
                editor.putBoolean(Key.IS_PREMIUM.key, isPremium)
                editor.commit()
            }
        }

        /**
         * This holds whatever string setTextImg last committed, or "" if it was never set.
         */
        fun getTextImg(): String {
            return mPref.getString(Key.TEXT_IMG.key, "")
        }

        @SuppressLint("ApplySharedPref")
        fun setTextImg(textFromImg: String) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.TEXT_IMG) {
                editor.putString(Key.TEXT_IMG.key, textFromImg)
                editor.commit()
            }
        }

        fun isTapText(): Boolean {
            return mPref.getBoolean(Key.IS_TAP_TEXT.key, false)
        }

        @SuppressLint("ApplySharedPref")
        fun setTapText(isTapText: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_TAP_TEXT) {
                editor.putBoolean(Key.IS_TAP_TEXT.key, isTapText)
                editor.commit()
            }
        }

        /**
         * This returns null when no token is stored, so callers must check for null before using
         * it.
         */
        fun getAuthToken(): String? {
            return mPref.getString(Key.AUTHORIZATION.key, null)
        }

        @SuppressLint("ApplySharedPref")
        fun setAuthToken(authToken: String?) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.AUTHORIZATION) {
                // SharedPreferences treats putString with a null value as removal of the key.
                // After setAuthToken(null), getAuthToken returns null again, the same as on a
                // fresh install.
                editor.putString(Key.AUTHORIZATION.key, authToken)
                editor.commit()
            }
        }

        /**
         * This uses the same -1 sentinel as getFirstTime, under its own key. For example, it
         * returns -1 until the first setFirstSesionTime(t), and t after that.
         */
        fun getFirstSesionTime(): Long {
            return mPref.getLong(Key.FIRST_SESION_TIME.key, -1L)
        }

        @SuppressLint("ApplySharedPref")
        fun setFirstSesionTime(firstSesionTime: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.FIRST_SESION_TIME) {
                editor.putLong(Key.FIRST_SESION_TIME.key, firstSesionTime)
                editor.commit()
            }
        }

        /**
         * The stored Long lives under the LOAD_DATE key; it returns 0L until setLoadDateTime runs.
         */
        fun getLoadDateTime(): Long {
            return mPref.getLong(Key.LOAD_DATE.key, 0L)
        }

        @SuppressLint("ApplySharedPref")
        fun setLoadDateTime(loadTime: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.LOAD_DATE) {
                editor.putLong(Key.LOAD_DATE.key, loadTime)
                editor.commit()
            }
        }

        /**
         * The default is true, so a fresh install reads as true until setOldUser(false) is
         * committed. isFirstShare, isShowInterview, isShowDialogAd, isShowStartPayWall,
         * isHaveAuthorCard, isShowInterviewFeature and isSendAnalitycs also default to true; the
         * other Boolean getters default to false.
         */
        fun isOldUser(): Boolean {
            return mPref.getBoolean(Key.IS_OLD_USER.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setOldUser(isOldUser: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_OLD_USER) {
                editor.putBoolean(Key.IS_OLD_USER.key, isOldUser)
                editor.commit()
            }
        }

        /**
         * The key IS_DATE_RATING holds a Long, not a Boolean. Only the Long getter and setter here
         * use it, so getLong never meets another type under it.
         */
        fun getDateRating(): Long {
            return mPref.getLong(Key.IS_DATE_RATING.key, 0L)
        }

        @SuppressLint("ApplySharedPref")
        fun setDateRating(dateRating: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_DATE_RATING) {
                editor.putLong(Key.IS_DATE_RATING.key, dateRating)
                editor.commit()
            }
        }

        /**
         * This returns true until false is stored, so a caller can act once and then call
         * setFirstShare(false) to turn the flag off.
         */
        fun isFirstShare(): Boolean {
            return mPref.getBoolean(Key.IS_FIRST_SHARE.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setFirstShare(isFirstShare: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_FIRST_SHARE) {
                editor.putBoolean(Key.IS_FIRST_SHARE.key, isFirstShare)
                editor.commit()
            }
        }

        /**
         * This flag is stored separately from isShowRating and getDateRating. Each of the three
         * has its own key, so setting one leaves the others unchanged.
         */
        fun isRating(): Boolean {
            return mPref.getBoolean(Key.IS_RATING.key, false)
        }

        @SuppressLint("ApplySharedPref")
        fun setRating(isRating: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_RATING) {
                editor.putBoolean(Key.IS_RATING.key, isRating)
                editor.commit()
            }
        }

        /**
         * Like the other Boolean getters, this reads the in-memory copy that SharedPreferences
         * keeps. Once a setter's commit() returns, the new value is visible here from any thread.
         */
        fun getVisibilityDebuggingMemu(): Boolean {
            return mPref.getBoolean(Key.VISIBILITY_DEBUGGING_MENU.key, false)
        }

        @SuppressLint("ApplySharedPref")
        fun setVisibilityDebuggingMemu(isVisibilityDebuggingMenu: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.VISIBILITY_DEBUGGING_MENU) {
                editor.putBoolean(Key.VISIBILITY_DEBUGGING_MENU.key, isVisibilityDebuggingMenu)
                editor.commit()
            }
        }

        fun isTestServer(): Boolean {
            return mPref.getBoolean(Key.IS_TEST_SERVER.key, false)
        }

        @SuppressLint("ApplySharedPref")
        fun setTestServer(isTestServer: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_TEST_SERVER) {
                editor.putBoolean(Key.IS_TEST_SERVER.key, isTestServer)
                editor.commit()
            }
        }

        fun isShowAnalitics(): Boolean {
            return mPref.getBoolean(Key.IS_SHOW_ANALITICS.key, false)
        }

        @SuppressLint("ApplySharedPref")
        fun setShowAnalitics(isShowAnalitics: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_SHOW_ANALITICS) {
                editor.putBoolean(Key.IS_SHOW_ANALITICS.key, isShowAnalitics)
                editor.commit()
            }
        }

        /**
         * This reads and writes under COUNT_SENDS_CARD_1. The count is whatever number the caller
         * passes; nothing here increments it, so callers must read, add and set it themselves.
         */
        fun getCountSendsCard(): Int {
            return mPref.getInt(Key.COUNT_SENDS_CARD_1.key, 0)
        }

        @SuppressLint("ApplySharedPref")
        fun setCountSendsCard(countSendsCardGroup: Int) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.COUNT_SENDS_CARD_1) {
                editor.putInt(Key.COUNT_SENDS_CARD_1.key, countSendsCardGroup)
                editor.commit()
            }
        }

        fun isShowInterview(): Boolean {
            return mPref.getBoolean(Key.IS_SHOW_INTERVIEW.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setShowInterview(isShowInterview: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_SHOW_INTERVIEW) {
                editor.putBoolean(Key.IS_SHOW_INTERVIEW.key, isShowInterview)
                editor.commit()
            }
        }

        /**
         * This returns 0L until setTimeShowInterview stores a time. It is independent of the
         * isShowInterview flag.
         */
        fun getTimeShowInterview(): Long {
            return mPref.getLong(Key.TIME_SHOW_INTERVIEW.key, 0L)
        }

        @SuppressLint("ApplySharedPref")
        fun setTimeShowInterview(timeInterview: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.TIME_SHOW_INTERVIEW) {
                editor.putLong(Key.TIME_SHOW_INTERVIEW.key, timeInterview)
                editor.commit()
            }
        }

        fun isShowDialogAd(): Boolean {
            return mPref.getBoolean(Key.IS_SHOW_DIALOG_AD.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setShowDialogAd(isShowDialogAd: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_SHOW_DIALOG_AD) {
                editor.putBoolean(Key.IS_SHOW_DIALOG_AD.key, isShowDialogAd)
                editor.commit()
            }
        }

        fun isShowStartPayWall(): Boolean {
            return mPref.getBoolean(Key.IS_SHOW_START_PAYWALL.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setShowStartPayWall(isShowStartPayWall: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_SHOW_START_PAYWALL) {
                editor.putBoolean(Key.IS_SHOW_START_PAYWALL.key, isShowStartPayWall)
                editor.commit()
            }
        }

        /**
         * The default is the string "0", not "", so a fresh install reads "0" until setVersionName
         * stores a value.
         */
        fun getVersionName(): String {
            return mPref.getString(Key.VERSION_NAME.key, "0")
        }

        /**
         * The parameter is stored as given, and getVersionName returns it unchanged.
         */
        fun setVersionName(versionCode: String) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.VERSION_NAME) {
                editor.putString(Key.VERSION_NAME.key, versionCode)
                editor.commit()
            }
        }

        /**
         * The parameter name differs from the getter's; the setter still writes the same
         * IS_HAVE_AUTHOR_CARD key that the getter reads.
         */
        fun isHaveAuthorCard(): Boolean {
            return mPref.getBoolean(Key.IS_HAVE_AUTHOR_CARD.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setHaveAuthorCard(isFeedbackCard: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_HAVE_AUTHOR_CARD) {
                editor.putBoolean(Key.IS_HAVE_AUTHOR_CARD.key, isFeedbackCard)
                editor.commit()
            }
        }

        fun isShowInterviewFeature(): Boolean {
            return mPref.getBoolean(Key.IS_SHOW_INTERVIEW_FEATURE.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setShowInterviewFeature(isShowInterviewFeature: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_SHOW_INTERVIEW_FEATURE) {
                editor.putBoolean(Key.IS_SHOW_INTERVIEW_FEATURE.key, isShowInterviewFeature)
                editor.commit()
            }
        }

        /**
         * The default -1 is returned while no version has been stored. Any value that setVersionAB
         * writes, including 0, replaces it.
         */
        fun getVersionAB(): Int {
            return mPref.getInt(Key.VERSION_AB.key, -1)
        }

        fun setVersionAB(version: Int) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.VERSION_AB) {
                editor.putInt(Key.VERSION_AB.key, version)
                editor.commit()
            }
        }

        /**
         * This defaults to true, so the flag reads as on until setSendAnalitycs(false) is
         * committed.
         */
        fun isSendAnalitycs(): Boolean {
            return mPref.getBoolean(Key.IS_SEND_ANALITYCS.key, true)
        }

        @SuppressLint("ApplySharedPref")
        fun setSendAnalitycs(isSendAnalitycs: Boolean) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.IS_SEND_ANALITYCS) {
                editor.putBoolean(Key.IS_SEND_ANALITYCS.key, isSendAnalitycs)
                editor.commit()
            }
        }

        /**
         * This reads the INSTANCE_DATE key and returns 0L while it is unset.
         */
        fun getInviteDateTime(): Long {
            return mPref.getLong(Key.INSTANCE_DATE.key, 0L)
        }

        fun setInviteDateTime(inviteTime: Long) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            // This writes INSTANCE_DATE but takes the monitor of Key.VERSION_AB. It therefore
            // waits on setVersionAB and not on a lock of its own key.
            synchronized(Key.VERSION_AB) {
                editor.putLong(Key.INSTANCE_DATE.key, inviteTime)
                editor.commit()
            }
        }

        /**
         * This returns "" when nothing is stored. The setter puts only non-null strings, so the
         * value read back here is never null.
         */
        fun getRegisteredPushDevices(): String {
            return mPref.getString(Key.REGISTERED_PUSH.key, "")
        }

        fun setRegisteredPushDevices(registeredPushDevices: String) {
            val editor: SharedPreferences.Editor =  mPref.edit()
            synchronized(Key.REGISTERED_PUSH) {
                editor.putString(Key.REGISTERED_PUSH.key, registeredPushDevices)
                editor.commit()
            }
        }
    }

    /**
     * Each constant's string is the literal key in the "Wizl" file, and each string matches the
     * constant's name. Changing a string leaves values already stored under the old key unreadable
     * through these accessors. The enum is private, so only this class reads or writes these keys.
     */
    private enum class Key(val key: String) {
        VERSION_NAME("VERSION_NAME"),
        IS_FIRST_SHARE_FOR_ANALITIC("IS_FIRST_SHARE_FOR_ANALITIC"),
        IS_BAY_CARD("IS_BAY_CARD"),
        FIRST_TIME("FIRST_TIME"),
        IS_TEST_SERVER("IS_TEST_SERVER"),
        IS_SHOW_ANALITICS("IS_SHOW_ANALITICS"),
        VISIBILITY_DEBUGGING_MENU("VISIBILITY_DEBUGGING_MENU"),
        SENDS("SENDS"),
        NUM_ADV_PLAT("NUM_ADV_PLAT"),
        IS_SHOW_RATING("IS_SHOW_RATING"),
        SESSION("SESSION"),
        FEEDBACK_PHONE_DATE_TIME("FEEDBACK_PHONE_DATE_TIME"),
        IS_OLD_USER("IS_OLD_USER"),
        STR_PRICE("STR_PRICE"),
        IS_PREMIUM("IS_PREMIUM"),
        AUTHORIZATION("AUTHORIZATION"),
        IS_FIRST_SHARE("IS_FIRST_SHARE"),
        SESSION_MAIN_ACTIVITY("SESSION_MAIN_ACTIVITY"),
        IS_FIRST_START_Analytics("IS_FIRST_START_Analytics"),
        IS_FIRST_START("IS_FIRST_START"),
        TEXT_IMG("TEXT_IMG"),
        IS_TAP_TEXT("IS_TAP_TEXT"),
        IS_RATING("IS_RATING"),
        IS_DATE_RATING("IS_DATE_RATING"),
        FIRST_SESION_TIME("FIRST_SESION_TIME"),
        LOAD_DATE("LOAD_DATE"),

        IS_SHOW_INTERVIEW("IS_SHOW_INTERVIEW"),
        TIME_SHOW_INTERVIEW("TIME_SHOW_INTERVIEW"),
        COUNT_SENDS_CARD_1("COUNT_SENDS_CARD_1"),
        IS_SHOW_START_PAYWALL("IS_SHOW_START_PAYWALL"),
        IS_SHOW_DIALOG_AD("IS_SHOW_DIALOG_AD"),

        IS_HAVE_AUTHOR_CARD("IS_HAVE_AUTHOR_CARD"),//наличие карты для обратной связи
        VERSION_AB("VERSION_AB"),//версия AB тестирования
        IS_SEND_ANALITYCS("IS_SEND_ANALITYCS"),//отсылать ли данные аналитке
        REGISTERED_PUSH("REGISTERED_PUSH"),
        INSTANCE_DATE("INSTANCE_DATE"),
        IS_SHOW_INTERVIEW_FEATURE("IS_SHOW_INTERVIEW_FEATURE"),//показывать ли интервье на закладке фичи

        ;
    }
}
