/*
 * Shows a single image, whose address arrives through the fragment arguments, in iv_banner with a
 * default placeholder.
 */
package com.zalvino.student.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalvino.student.R
import com.zalvino.student.common.base.view.BaseFragment
import com.zalvino.student.utils.GlideHelper
import kotlinx.android.synthetic.main.fragment_train_cheats.*

class TrainCheatsFragment : BaseFragment() {
  companion object {
    /**
     * The address is stored under the key "url", so build the fragment through this method for
     * onResume to find it.
     */
    fun getInstance(url: String) = TrainCheatsFragment().apply {
      val arg = Bundle()
      arg.putString("url", url)
      arguments = arg
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_train_cheats, container, false)
  override fun onResume() {
    super.onResume()
    // The image is reloaded on every resume. The !! throws if the fragment was created without
    // arguments.
    GlideHelper.loadIntoView(activity, arguments!!.getString("url"), iv_banner, R.drawable.img_default_image)
  }
}
