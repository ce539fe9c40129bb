/*
 * Draws a RecyclerView's item dividers and group headers, grouping items by the txname of the
 * contacts entry at the same layout position. getItemOffsets reserves a band above each item as
 * tall as the divider chosen for it. onDraw paints that divider and, at a group's first item,
 * writes the group name in the band. onDrawOver paints a pinned header for the first visible
 * item's group. contacts must line up with the adapter positions, and while it is null no space is
 * reserved and nothing is drawn.
 */
package com.valvano.matrix.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.matrix.db.KeyModel

class SuspendItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Taken from the theme's listDivider attribute in init and used above items that share the
     * previous item's group.
     */
    var dividerDrawable: Drawable? = null

    /**
     * 分组dividerDrawable头部以占位的形式显示出来
     */
    var groupDividerDrawable: Drawable? = null

    var textTypeface = Typeface.DEFAULT_BOLD
        set(value) {
            field = value
            textPaint.typeface = value
        }

    /**
     * Holds a color resource id, not a color value; the setter resolves it before handing it to
     * the paint.
     */
    var textColor = android.R.color.black
        set(value) {
            field = value
            textPaint.color = context.resources.getColor(value)
        }

    var textSize = 20f
        set(value) {
            field = value
            textPaint.textSize = value
        }

    private val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)

    /**
     * Reused for the decorated child bounds and then for the text bounds, so each read must happen
     * before the next call that overwrites it.
     */
    private val bounds = Rect()

    var contacts: List<KeyModel>? = null

    init {
        val array = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        dividerDrawable = array.getDrawable(0)
        array.recycle()

        textPaint.color = context.resources.getColor(textColor)
        textPaint.textSize = textSize
        textPaint.typeface = textTypeface
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val cs = contacts ?: return

        c.save()

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewLayoutPosition

            val groupName = cs[position].txname
            val beforeGroupName = if (position >= 1) cs[position - 1].txname else null

            parent.getDecoratedBoundsWithMargins(child, bounds)

            // 当前如果还在用一个分组里面则用默认的和其他item一样处理divider
            val isSameGroup = groupName == beforeGroupName
            val divider = if (isSameGroup) dividerDrawable else groupDividerDrawable

            // Read now because getTextBounds below overwrites bounds.
            val top = bounds.top

            divider?.setBounds(left, top, right, top + (divider?.intrinsicHeight ?: 0))
            divider?.draw(c)

            if (!isSameGroup) {
                if (divider == null) continue
                textPaint.getTextBounds(groupName, 0, groupName!!.length, bounds)
                // The baseline sits (dividerHeight - textHeight) / 2 above the child's top: a 60
                // px divider and 20 px text put it 20 px above, which centres the text in the
                // band.
                c.drawText(groupName,
                        child.paddingLeft.toFloat(),
                        (child.top - (divider.intrinsicHeight - bounds.height()) / 2).toFloat(),
                        textPaint
                )
            }
        }

        c.restore()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val cs = contacts ?: return
        val divider = groupDividerDrawable ?: return
        val lm = parent.layoutManager

        val layoutManager = if (lm is LinearLayoutManager) lm else null
        layoutManager ?: return

        // firstPosition或许是个负数譬如-1，所以直接小于0时候都要返回
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstPosition < 0 || firstPosition > cs.size - 1) return

        val headerView = parent.findViewHolderForLayoutPosition(firstPosition)
        val childItemView = headerView?.itemView ?: return

        val groupName = cs[firstPosition].txname
        val nextGroupName = if (firstPosition + 1 < cs.size) cs[firstPosition + 1].txname else null

        parent.getDecoratedBoundsWithMargins(childItemView, bounds)

        c.save()

        // Pushes the header up when the next item starts another group and the first visible
        // item's bottom is above the header height: top -30 and height 70 give a bottom of 40
        // under a 60 px header, so the canvas shifts up 20 px.
        if (groupName != nextGroupName && childItemView.top + childItemView.height < divider.intrinsicHeight) {
            c.translate(0f,
                    (childItemView.height + childItemView.top - divider.intrinsicHeight).toFloat()
            )
        }

        divider.setBounds(parent.paddingLeft,
                parent.paddingTop,
                parent.right - parent.paddingRight,
                parent.paddingTop + divider.intrinsicHeight)

        divider.draw(c)

        textPaint.getTextBounds(groupName, 0, groupName!!.length, bounds)
        c.drawText(groupName,
                childItemView.paddingLeft.toFloat(),
            (parent.paddingTop + divider.intrinsicHeight - ((divider.intrinsicHeight - bounds.height()) / 2))
                    .toFloat(),
                textPaint
        )

        c.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Cleared first so that a null contacts list leaves the item with no offset.
        outRect.set(0, 0, 0, 0)

        val cs = contacts ?: return

        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val position = layoutParams.viewLayoutPosition

        val groupName = cs[position].txname
        val beforeGroupName = if (position >= 1) cs[position - 1].txname else null

        // 当前如果还在用一个分组里面则用默认的和其他item一样处理divider
        val isSameGroup = groupName == beforeGroupName

        val divider = if (isSameGroup) dividerDrawable else groupDividerDrawable

        // Only the top is offset, and a missing drawable reserves no space.
        outRect.set(0, divider?.run { intrinsicHeight } ?: 0, 0, 0)
    }
}
