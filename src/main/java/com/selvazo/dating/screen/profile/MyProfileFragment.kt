/*
 * Displays the user's own profile page and redraws it from a ViewState<User> stream supplied by
 * the view model. Each state shows exactly one of the progress indicator, the error view or the
 * profile. When data arrives, the header fields are filled and rows are rebuilt inside the
 * personal info, questionnaire and details cards, each of which is cleared first. Selecting the
 * page triggers a normal load, and the error view's retry triggers a forced one.
 */
package com.selvazo.dating.screen.profile

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.selvazo.dating.R
import com.selvazo.dating.adapter.ProfileBindingAdapter
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.screen.profile.payment.PaymentActivity
import com.selvazo.dating.ui.pages.FragmentWithButtonsAbs
import com.selvazo.dating.ui.pages.PageItem
import com.selvazo.datinglib.dto.Gender
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.QuestionnaireItem
import com.selvazo.datinglib.model.User

import kotlinx.android.synthetic.main.page_fragment_my_profile.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class MyProfileFragment : FragmentWithButtonsAbs(), PageItem {

    /**
     * Koin resolves this lazily. The view model's init starts a forced load, so the first access
     * in onViewCreated already begins a fetch.
     */
    private val viewModel: MyProfileViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.page_fragment_my_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. The !!
        // relies on the view model never posting null.
        viewModel.user.observe(viewLifecycleOwner, Observer {
            setViewState(it!!)
        })

        btnAddCredits.setOnClickListener {
            val intent = PaymentActivity.newIntent(context!!)
            startActivity(intent)
        }

        // Retry forces a repository refresh before reading, unlike page selection.
        error.setOnRetryListener {
            viewModel.loadData(true)
        }
    }

    /**
     * Selecting the page reloads without forcing a refresh, so the repository may answer with data
     * it already holds.
     */
    override fun onPageSelected() {
        viewModel.loadData(false)
        changeTitle()
    }

    override fun getTitle(): Int {
        return R.string.section_user
    }

    override fun getSubTitle(): Int {
        return -1
    }

    private fun setViewState(viewState: ViewState<User>) {
        // Other ViewState subtypes fall into else and leave visibility as it was.
        when (viewState) {
            is ViewState.Loading -> {
                userProfile.gone()
                error.gone()
                progress.visible()
            }
            is ViewState.Data -> {
                // The fields are filled before the profile is made visible.
                fillData(viewState.data)

                userProfile.visible()
                error.gone()
                progress.gone()
            }
            is ViewState.Error -> {
                userProfile.gone()
                progress.gone()

                error.visible()
                error.setTitle(getString(R.string.error_no_data))
            }
            else -> {}
        }
    }

    private fun fillData(user: User) {
        fillBaseInfo(user)

        // The credits button and the balance are shown only when gender is Male; any other value,
        // including null, hides both.
        btnAddCredits.setVisibleGone(user.gender == Gender.Male)

        userProfileBalance.setVisibleGone(user.gender == Gender.Male)

        // This card is gated on the details list rather than on the personal fields. A user with
        // no details therefore shows no personal info, even with a name and city set.
        cardViewPersonalInfo.setVisibleGone(userHasDetails(user))
        if (userHasDetails(user))
            createPersonalInfo(user)

        cardViewPhotoGallery.setVisibleGone(userHasGallery(user))
        if (userHasGallery(user)) {
            ProfileBindingAdapter.createPhotoGallery(photoGalleryView, user.images)
        }

        cardViewQuestionnaire.setVisibleGone(userHasQuestionnaire(user))
        if (userHasQuestionnaire(user))
            createQuestionnaire(user.questionnaire)

        cardViewDetails.setVisibleGone(userHasDetails(user))
        if (userHasDetails(user))
            createDetails(user)
    }

    private fun fillBaseInfo(user: User) {
        userProfileName.text = user.name
        // Formats as "country, city", for example "Spain" and "Madrid" give "Spain, Madrid".
        userProfilePlace.text = String.format("%1\$s, %2\$s", user.country, user.city)
        userProfileAvatar.setUrl(user.imageUrl)

        userProfileId.text = getString(R.string.user_id_title, user.id)

        // Produces the age title string, a space, then the age.
        userProfileAge.text = String.format("%1\$s %2\$s", getString(R.string.age_title), user.age)

        updateUserBalance(user.balance)
    }


    /**
     * The balance and the currency name are passed as format arguments to balance_title, which
     * decides how the float is rendered.
     */
    private fun updateUserBalance(balance: Float) {
        userProfileBalance.text = getString(
            R.string.balance_title,
            balance,
            getString(R.string.user_personal_info_currency_name)
        )
    }

    private fun userHasDetails(user: User): Boolean = (user.details != null && !user.details.isNullOrEmpty())

    private fun userHasGallery(user: User): Boolean = (user.images != null && !user.images.isNullOrEmpty())

    private fun userHasQuestionnaire(user: User): Boolean =
        (user.questionnaire != null && !user.questionnaire.isNullOrEmpty())

    private fun createPersonalInfo(user: User) {
        // The local copy resolves the synthetic view once for all the addItem calls below.
        var personalInfoView = personalInfoView

        // Clearing first keeps repeated loads from stacking duplicate rows.
        personalInfoView.removeAllViews()

        // user.name
        addItem(personalInfoView, getString(R.string.user_personal_info_name_title), user.name)

        // date of birth
        addItem(
            personalInfoView,
            getString(R.string.user_personal_info_date_of_birth_title),
            user.dateOfBirthday
        )

        // Sex
        addItem(
            personalInfoView,
            getString(R.string.user_personal_info_sex_title),
            if (user.gender != null) user.gender.toString() else ""
        )

        // Job
        addItem(personalInfoView, getString(R.string.user_personal_info_job_title), user.job)

        // looking for
        val lookingForTemplate =
            resources.getString(R.string.user_personal_info_looking_for_template)
        // The arguments go in the order search gender, min age, max age, so the template's
        // placeholders must follow that order.
        val lookingFor = String.format(
            lookingForTemplate,
            user.searchGender,
            user.minAge,
            user.maxAge
        )
        addItem(
            personalInfoView,
            getString(R.string.user_personal_info_looking_for_title),
            lookingFor
        )

        // Search Goal
        addItem(
            personalInfoView,
            getString(R.string.user_personal_info_search_goal_title),
            user.relationship
        )

        addItem(
            personalInfoView,
            getString(R.string.user_personal_info_country_title),
            user.country
        )
        addItem(
            personalInfoView,
            getString(R.string.user_personal_info_city_title),
            user.city
        )

        // The education type is used as the row title, so this row is dropped when the type is
        // empty.
        addItem(personalInfoView, user.educationType, user.educationList)
    }

    private fun createDetails(user: User) {
        var detailsView = detailsView

        detailsView.removeAllViews()

        // weight
        addItem(detailsView, getString(R.string.user_personal_info_weight), user.weight)

        // height
        addItem(detailsView, getString(R.string.user_personal_info_height), user.height)

        // languages
        addItem(detailsView, getString(R.string.user_personal_info_languages), user.languages)

        // Each free-form detail is appended after the fixed rows, in list order.
        for (item in user.details) {
            addItem(detailsView, item.name, item.value)
        }
    }

    private fun createQuestionnaire(questionnaireItems: List<QuestionnaireItem>?) {
        // An empty or null list returns before the old rows are removed.
        if (questionnaireItems == null || questionnaireItems.isEmpty())
            return

        var questionnaireView = questionnaireView

        questionnaireView.removeAllViews()

        for (item in questionnaireItems) {
            addItem(questionnaireView, item.name, item.value)
        }
    }

    /**
     * Builds one "title: value" row. TextUtils.isEmpty treats null as empty, so a null or empty
     * title or value adds nothing, and the value!! below cannot throw.
     */
    private fun addItem(parent: LinearLayout, title: String, value: String?) {
        if (TextUtils.isEmpty(title))
            return

        if (TextUtils.isEmpty(value))
            return

        val scale = resources.displayMetrics.density
        // Converts 0dp to pixels with rounding: 0 × density + 0.5 truncates to 0 for any density.
        val top = (0f * scale + 0.5f).toInt()
        val itemView = TextView(context)
        itemView.setPadding(0, top, 0, 0)
        itemView.textSize = 24f
        itemView.layoutParams =
            TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
        // The text appearance is applied after textSize, so any size the style defines replaces
        // 24.
        itemView.setTextAppearance(context, R.style.NormalText)
        val spannable = SpannableStringBuilder()
        spannable.append(title)
        spannable.append(": ")
        // The span is set before the value is appended, so its range covers only the title and ":
        // ".
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context!!, R.color.separator
                )
            ), 0, spannable.length, 0
        )
        spannable.append(value!!)

        itemView.setText(spannable, TextView.BufferType.SPANNABLE)

        parent.addView(itemView)
    }

    companion object {
        private val TAG = MyProfileFragment::class.java.simpleName

        /**
         * Attaches an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): MyProfileFragment {

            val args = Bundle()

            val fragment = MyProfileFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
