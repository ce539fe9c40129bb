/*
 * Help screen with two image galleries, a user guide and a quick-connection guide, shown one at a
 * time in a vertical list. Two tab buttons flip isGuide and install a new MyAdapter, which reads
 * isGuide on every call to choose its image array. Pads use FragmentHelpBinding and close through
 * MatrixActivity; other devices use the vertical layout and close through MainActivity. Glide
 * loads the pictures; its disk cache is cleared once whenever the stored help version differs from
 * version, and its memory cache is cleared on every stop.
 */
package com.valvano.matrix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvano.imms.R
import com.valvano.imms.databinding.FragmentHelpBinding
import com.valvano.imms.databinding.FragmentHelpVerticalBinding
import com.valvano.matrix.MainActivity
import com.valvano.matrix.MatrixActivity
import com.valvano.video.LkConfig
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A simple [Fragment] subclass.
 * Use the [HelpFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HelpFragment : Fragment() {

    /**
     * Holds the single ImageView that every row shows.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv)
    }

    /**
     * Reads isGuide on every call, so flipping the flag alone does not change the rows; the tab
     * handlers install a new adapter instead.
     */
    inner class MyAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflate = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_guide, parent, false);
            return Holder(inflate)
        }

        override fun getItemCount(): Int {
            // For example, 12 rows on the guide tab and 8 on the quick-access tab.
            return if (isGuide) giuldSrc.size else connectSrc.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val i =
                if (isGuide) giuldSrc[position]
                else connectSrc[position]
            // DiskCacheStrategy.NONE keeps these resource images out of Glide's disk cache; a
            // recycled row's old picture is replaced by the new load.
            Glide.with(requireContext()).load(i).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.iv)

        }

        /**
         * A single row type, so every row uses the item_guide layout.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

    }

    /**
     * Rows appear in array order, so the first entry is the top picture of the guide tab.
     */
    val giuldSrc = arrayOf(
        R.mipmap.guide1,
        R.mipmap.guide2,
        R.mipmap.guide3,
        R.mipmap.guide4,
        R.mipmap.guide5,
        R.mipmap.guide6,
        R.mipmap.guide7,
        R.mipmap.guide8,
        R.mipmap.guide9,
        R.mipmap.guide10,
        R.mipmap.guide11,
        R.mipmap.guide12
    )

    val connectSrc = arrayOf(
        R.mipmap.connect1,
        R.mipmap.connect2,
        R.mipmap.connect3,
        R.mipmap.connect4,
        R.mipmap.connect5,
        R.mipmap.connect6,
        R.mipmap.connect7,
        R.mipmap.connect8
    )

    /**
     * True selects giuldSrc and false selects connectSrc; it starts true to match userGuide being
     * selected in initView.
     */
    var isGuide = true

    // bumped when the guide images change, so the cached ones get cleared
    val version = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val bind = FragmentHelpBinding.inflate(inflater)
        // The stored value defaults to 0, so the first run always clears the cache; with 1 stored
        // and version 2, the cache is cleared and 2 is saved. Glide needs clearDiskCache off the
        // main thread, and the new version is written only after the clear returns.
        if (version != MMKV.defaultMMKV().getInt("help_version", 0)) {
            GlobalScope.launch {
                Glide.get(requireContext()).clearDiskCache()
                MMKV.defaultMMKV().putInt("help_version", version)
            }

        }
        // The pad layout and the phone layout bind different classes, so each has its own initView
        // overload.
        if (LkConfig.isPad) {
            initView(bind)
            return bind.root
        } else {
            val bind = FragmentHelpVerticalBinding.inflate(inflater)
            initView(bind)
            return bind.root
        }

    }

    /**
     * Back asks the host to close the guide, and the host must be a MatrixActivity for the cast to
     * succeed. A tab tap changes anything only when it switches tabs, so tapping the current tab
     * again leaves the list as it is.
     */
    fun initView(bind: FragmentHelpBinding) {
        bind.recycler.layoutManager = LinearLayoutManager(requireContext())
        bind.recycler.adapter = MyAdapter()
        bind.back.setOnClickListener {
            (requireActivity() as MatrixActivity).closeGuideFragment()
        }
        bind.userGuide.isSelected = true
        bind.userGuide.setOnClickListener {
            if (!isGuide) {
                isGuide = true
                bind.recycler.adapter = MyAdapter()
                bind.userGuide.isSelected = true
                bind.quickAcces.isSelected = false
            }
        }
        bind.quickAcces.setOnClickListener {
            if (isGuide) {
                isGuide = false
                bind.recycler.adapter = MyAdapter()
                bind.userGuide.isSelected = false
                bind.quickAcces.isSelected = true
            }
        }
    }

    /**
     * Same wiring as the pad overload, except that back closes through MainActivity.
     */
    fun initView(bind: FragmentHelpVerticalBinding) {
        bind.recycler.layoutManager = LinearLayoutManager(requireContext())
        bind.recycler.adapter = MyAdapter()
        bind.back.setOnClickListener {
            (requireActivity() as MainActivity).closeGuideFragment()
        }
        bind.userGuide.isSelected = true
        bind.userGuide.setOnClickListener {
            if (!isGuide) {
                isGuide = true
                bind.recycler.adapter = MyAdapter()
                bind.userGuide.isSelected = true
                bind.quickAcces.isSelected = false
            }
        }
        bind.quickAcces.setOnClickListener {
            if (isGuide) {
                isGuide = false
                bind.recycler.adapter = MyAdapter()
                bind.userGuide.isSelected = false
                bind.quickAcces.isSelected = true
            }
        }
    }

    /**
     * Drops the decoded gallery bitmaps from Glide's memory cache each time the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        println("help fragment stop")
        Glide.get(requireContext()).clearMemory()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment HelpFragment.
         */
        @JvmStatic
        fun newInstance(): HelpFragment {
            return HelpFragment()
        }
    }
}
