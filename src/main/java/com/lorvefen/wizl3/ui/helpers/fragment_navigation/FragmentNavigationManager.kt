/*
 * Keeps one shared list of FragmentBase screens over a single container view and runs
 * FragmentManager transactions so the screen matches it. Home sits at index 0 and the other
 * screens follow in push order. A push hides the top fragment and adds the new one; a pop removes
 * the top fragment and shows the one below. Each push or pop builds a (leaving, revealed) pair
 * that goes to the onPush callback, to ResultUtils for request-code results and to the
 * onUserLeaveScreen or onUserBack hooks. init has to run before any other navigation call.
 */
package com.lorvefen.wizl3.ui.helpers.fragment_navigation

import android.annotation.SuppressLint
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.support.transition.ChangeBounds
import android.support.transition.ChangeImageTransform
import android.support.transition.ChangeTransform
import android.support.transition.TransitionInflater
import android.support.transition.TransitionSet
import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.View

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.ui.cards_tab.view.CardBaseViewHolder
import com.lorvefen.wizl3.ui.cards_tab.view.ImgCardViewHolder
import com.lorvefen.wizl3.ui.cards_tab.view.TxtCardViewHolder

import java.util.LinkedList

@SuppressLint("ParcelCreator")
class FragmentNavigationManager private constructor() : IFragmentNavigationManager {

    /**
     * Holds the single instance that the companion's lazy instance returns, so the private
     * constructor runs once.
     */
    private object Holder {
        val INSTANCE = FragmentNavigationManager()
    }

    /**
     * Swaps only the FragmentManager used by later transactions; the list, container id and onPush
     * callback stay as they are.
     */
    fun newFm(fm: FragmentManager) { mFragmentManager = fm }

    /**
     * Restores only the container id, into a new object that is not the singleton: its list is
     * empty, it has no FragmentManager and onPush is a no-op until init runs.
     */
    constructor(parcel: Parcel) : this() {
        parcel.also { this.mIdContainer = it.readInt() }
    }

    /**
     * Set by init or newFm; reading it before either throws UninitializedPropertyAccessException.
     */
    lateinit var mFragmentManager: FragmentManager
    var mIdContainer = 0


    private val mResultUtils = ResultUtils()
    /**
     * The navigation stack, with the top screen last; every push, pop and lastFragment works on
     * its last element.
     */
    private val mStackLinkedList = LinkedList<FragmentBase>()

    /**
     * Gets (leaving, revealed) after each push and pop; it is a no-op until init replaces it.
     */
    private var mOnPush: (Pair<FragmentBase, FragmentBase>) -> Unit = { }




    override
    fun init(fm: FragmentManager, idCont: Int, home: FragmentBase, onPush: (Pair<FragmentBase, FragmentBase>) -> Unit): IFragmentNavigationManager {
        mFragmentManager = fm
        mIdContainer = idCont
        fm.beginTransaction().apply {
            // The stack starts anew with home at index 0; neither pop nor stack trimming ever
            // removes it.
            mStackLinkedList.clear()
            mStackLinkedList.add(0, home)
            add(mIdContainer, home)
            commit()
        }
        mOnPush = onPush
        return this
    }



    /**
     * Throws NoSuchElementException before init, because the list is empty then.
     */
    override val lastFragment: FragmentBase
        get() = mStackLinkedList.last()

    override fun push(target: FragmentBase) {
        val pair = pushFragment(target)
        // The callback runs before the previous top gets onUserLeaveScreen.
        mOnPush(pair)
        callPauseIfPossible(pair.first)
    }

    override fun push(target: FragmentBase, requestCode: Int) {
        val pair = pushFragment(target)
        mOnPush(pair)
        callPauseIfPossible(pair.first)
        // The promise is recorded after the push: the pusher (pair.first) is keyed to requestCode,
        // and the pushed fragment's arguments are replaced by a bundle holding that code.
        mResultUtils.addPromise(pair.first, pair.second, requestCode)
    }

    /**
     * Removes screens from the top down to the topmost one whose class equals target exactly, then
     * shows it. Example: with [Home, A, B, C] and target A, removing C makes the pair (C, B) and B
     * gets its result at once. Removing B makes the pair (B, A), and A ends the loop. A then gets
     * onUserBack, and only after that does (B, A) go to ResultUtils and onPush. If the top already
     * has the target class, pair stays null and the top is only resumed and shown.
     */
    override fun popToTarget(target: Class<out FragmentBase>) {
        val transaction = mFragmentManager.beginTransaction()
        val iterator = mStackLinkedList.descendingIterator()

        var pair: Pair<FragmentBase, FragmentBase>? = null
        while (iterator.hasNext()) {
            val base = iterator.next()
            if (base.javaClass == target) break
            transaction.remove(base)
            iterator.remove()
            pair = Pair<FragmentBase, FragmentBase>(base, mStackLinkedList.last())

            // A pair whose revealed screen is the target is sent after the loop instead, so each
            // pair is sent once.
            if (mStackLinkedList.last().javaClass != target) {
                mResultUtils.sendResultIfPossible(pair)
            }
        }

        val base = mStackLinkedList.last()
        callResumeIfPossible(base)
        if (pair != null) {
            mResultUtils.sendResultIfPossible(pair)
            mOnPush(pair)
        }

        transaction.show(base)
        transaction.commit()
    }


    /**
     * Same as pop(), but the transaction runs on fm instead of the stored FragmentManager.
     */
    fun pop(fm: FragmentManager): Boolean {
        // Home is never popped: with one entry left this returns false and changes nothing.
        if (mStackLinkedList.size > 1) {
            val pair = popFragment(fm)
            mOnPush(pair)
            mResultUtils.sendResultIfPossible(pair)
            return true
        } else {
            return false
        }
    }

    override fun pop(): Boolean {
        if (mStackLinkedList.size > 1) {
            // The revealed fragment gets onUserBack inside popFragment, before onPush runs and
            // before any result reaches it.
            val pair = popFragment()
            mOnPush(pair)
            mResultUtils.sendResultIfPossible(pair)
            return true
        } else {
            return false
        }
    }

    /**
     * Only the top fragment hears about activity pause and resume; hidden fragments get nothing.
     */
    override fun onActivityPause() {
        callPauseIfPossible(mStackLinkedList.last())
    }

    override fun onActivityResume() {
        callResumeIfPossible(mStackLinkedList.last())
    }





    /**
     * Below Lollipop this does nothing: no fragment is added and onPush is not called.
     */
    fun pushCard(frag: FragmentBase, holder: CardBaseViewHolder){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var set = TransitionSet()
            set.ordering = TransitionSet.ORDERING_TOGETHER
            set.addTransition(ChangeBounds()).addTransition(ChangeTransform())
                    .addTransition(ChangeImageTransform())

            frag.sharedElementEnterTransition = set
            frag.sharedElementReturnTransition = set
            val pair = pushCardFragment(frag, holder)
            mOnPush(pair)
            callPauseIfPossible(pair.first)
        }
    }

    private fun pushCardFragment(navigationTargetFragment: FragmentBase, holder: CardBaseViewHolder): Pair<FragmentBase, FragmentBase> {
        val transaction = mFragmentManager.beginTransaction()
        // Same trimming as pushFragment.
        if (mStackLinkedList.size >= STACK_SIZE) {
            val fragmentToRemove = mStackLinkedList.removeAt( 1 )
            transaction.remove( fragmentToRemove )
        }

        val currentFragment = mStackLinkedList.last()
        transaction.hide(currentFragment)
        mStackLinkedList.add(navigationTargetFragment)



        transaction.add(mIdContainer, navigationTargetFragment)

        //добавления общего View, с помощью функции addSharedElement
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            transaction.apply {
                // Only the card's text or GIF view is shared; other holder types push with no
                // shared element.
                if (holder is TxtCardViewHolder)
                    addSharedElement(holder.mTxt, holder.mTxt.transitionName)
                else if (holder is ImgCardViewHolder)
                    addSharedElement(holder.mGif, holder.mGif.transitionName)
            }
        }

        // Unlike pushFragment, this path also records the transaction on the FragmentManager back
        // stack.
        transaction.addToBackStack(null)

        transaction.commit()

        return Pair(currentFragment , navigationTargetFragment)
    }



    fun pushAnim(target: FragmentBase, arrView: Array<View>){
        val pair = pushAnimFragment(target, arrView)
        mOnPush(pair)
        callPauseIfPossible(pair.first)
    }

    private fun pushAnimFragment(navigationTargetFragment: FragmentBase, arrView : Array<View>): Pair<FragmentBase, FragmentBase> {

        // Below Lollipop this falls back to a plain pushFragment, with no transition and no
        // back-stack entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val currentFragment = mStackLinkedList.last()
            // The transition is inflated with the current top's activity and serves as both the
            // enter and the return shared-element transition of the target.
            val transition = TransitionInflater.from(currentFragment.activity).inflateTransition(R.transition.change_image_transform)
            navigationTargetFragment.sharedElementReturnTransition = transition
            navigationTargetFragment.sharedElementEnterTransition = transition

            // The current fragment is hidden and the target joins the list, as in pushFragment,
            // so lastFragment, pop and popToTarget find it.
            mStackLinkedList.add(navigationTargetFragment)
            val transaction = mFragmentManager.beginTransaction().hide(currentFragment).add(mIdContainer, navigationTargetFragment).addToBackStack("transaction")
            // Each view is shared under its own transitionName, which the entering fragment's view
            // has to carry too.
            for (v in arrView)
                transaction.addSharedElement(v, v.transitionName)
            transaction.commit()

            return Pair( currentFragment,  navigationTargetFragment );

        } else
            return pushFragment( navigationTargetFragment )
    }






    private fun pushFragment(navigationTargetFragment: FragmentBase): Pair<FragmentBase, FragmentBase> {
        val transaction = mFragmentManager.beginTransaction()
        // With 10 entries, index 1 (the oldest screen above home) is removed, leaving 9, and the
        // push brings the list back to 10. Pushes through here never grow the list past
        // STACK_SIZE, and home is never trimmed.
        if (mStackLinkedList.size >= STACK_SIZE) {
            val fragmentToRemove = mStackLinkedList.removeAt( 1 )
            transaction.remove( fragmentToRemove )
        }

        val currentFragment = mStackLinkedList.last()
        // The previous top is hidden, not removed, so it stays added until it is popped back into
        // view.
        transaction.hide(currentFragment)
        mStackLinkedList.add(navigationTargetFragment)
        transaction.add(mIdContainer, navigationTargetFragment)

        transaction.commit()

        return Pair(currentFragment , navigationTargetFragment)
    }

    private fun callPauseIfPossible(fragment: FragmentBase) {
        fragment.onUserLeaveScreen()
    }

    private fun callResumeIfPossible(resultableFragment: FragmentBase) {
        resultableFragment.onUserBack()
    }





    private fun popFragment(fm: FragmentManager): Pair<FragmentBase, FragmentBase> {
        // Callers check for size > 1 first, so after removeLast at least home is left for last().
        val currentFragment = mStackLinkedList.removeLast()
        val targetFragment = mStackLinkedList.last()

        val transaction = fm.beginTransaction()
        transaction.remove(currentFragment)

        // onUserBack runs before the transaction commits, so the fragment hears it is back before
        // it is shown.
        callResumeIfPossible(targetFragment)
        transaction.show(targetFragment)

        // Committed even after the state is saved, so the screen follows the list.
        try{ transaction.commitAllowingStateLoss() } catch (e : Exception) { Log.d("", "") }

        return Pair(currentFragment , targetFragment)
    }

    private fun popFragment(): Pair<FragmentBase, FragmentBase> {
        val currentFragment = mStackLinkedList.removeLast()
        val targetFragment = mStackLinkedList.last()

        val transaction = mFragmentManager.beginTransaction()
        transaction.remove(currentFragment)

        callResumeIfPossible(targetFragment)
        transaction.show(targetFragment)

        try{ transaction.commitAllowingStateLoss() } catch (e : Exception) { Log.d("", "") }

        return Pair(currentFragment , targetFragment)
    }






    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the container id and nothing else, matching the single readInt in the Parcel
        // constructor.
        parcel.writeInt( mIdContainer )
    }

    override fun describeContents(): Int {
        return 0
    }






    companion object {

        val instance by lazy { Holder.INSTANCE }

        @JvmField val CREATOR = object : Parcelable.Creator<FragmentNavigationManager> {
            override fun createFromParcel(parcel: Parcel): FragmentNavigationManager {
                return FragmentNavigationManager(parcel)
            }

            override fun newArray(size: Int): Array<FragmentNavigationManager?> {
                return arrayOfNulls(size)
            }
        }

        private const val STACK_SIZE = 10
    }
}
