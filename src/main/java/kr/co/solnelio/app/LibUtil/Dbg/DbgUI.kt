/*
 * Builds a debug overlay in code and attaches it to a caller's ConstraintLayout: a tinted info
 * panel holding a TextView at the top-start corner, and a bar of two buttons at the bottom-start
 * corner. Both panels start invisible, and IsShowLayoutPerform and IsShowLayoutButrton show or
 * hide them. One shared click listener sends "SHOW ACTIVE" taps to the caller's OnClickEvt and
 * makes "Perf Info" flip the info panel. An init method must run first, since the show methods do
 * nothing until the panels exist and the listener dereferences the stored views with !!.
 * ShowDebugActivityDirect opens DbgMainList for item 0.
 */
package kr.co.solnelio.app.LibUtil.Dbg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat

import kr.co.solnelio.app.StaticValues

class DbgUI{
    /**
     * Callback for the "SHOW ACTIVE" button; it receives the context given to init, the clicked
     * button's id and, from this class, always null as the last argument.
     */
    interface OnClickEvt{
        fun click(ctx: Context, btnid: Int, reserved: Any?)
    };

    // ui elements
    var _ctx: Context? = null;
    /**
     * Info panel; it stays null until an init method runs, which the show methods test for and the
     * listener assumes.
     */
    @JvmField var layDbginfo : ConstraintLayout? = null;
    @JvmField var layDbginfo_TxtView : TextView? = null;
    @JvmField var layDbgBtns : ConstraintLayout? = null;
    @JvmField var layDbgBtns_btnDbg1 : Button? = null;
    @JvmField var layDbgBtns_btnPerf : Button? = null;
    /**
     * _DBG_UI_Init sets this field, possibly to null, while _DBG_UI_Init_ERR_00 leaves it as it
     * was.
     */
    var clickEvt : OnClickEvt? = null;

    // is using ui component
    @JvmField var IsUsing : Boolean = false

    /**
     * Finds the root by id in the activity and does nothing if no ConstraintLayout with that id
     * exists.
     */
    private fun _DBG_UI_Init(ctx:Context, act:Activity, rootid:Int, _clickEvt : OnClickEvt? = null){
        var rootView :ConstraintLayout? = act.findViewById<ConstraintLayout>(rootid)
        if (rootView != null) {
            _DBG_UI_Init(ctx, rootView, _clickEvt);
        }
    }
    /**
     * Each call adds a new pair of panels to root and replaces the stored references, so a second
     * call leaves the first panels in the layout but no longer reachable through these fields.
     */
    fun _DBG_UI_Init(ctx:Context, root: ConstraintLayout, _clickEvt : OnClickEvt? = null){
        _ctx  = ctx;
        clickEvt = _clickEvt;
        // Layout Info
        var laydbginfo = ConstraintLayout(ctx)
        // A generated id is needed because ConstraintSet addresses views only by id.
        laydbginfo.id = View.generateViewId()
        laydbginfo.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // Color.parseColor reads the #AARRGGBB form, so the leading 80 alpha makes the panel
        // roughly half transparent over the screen.
        laydbginfo.setBackgroundColor(Color.parseColor("#80FB6E6E"))
        laydbginfo.setVisibility(View.INVISIBLE)
        layDbginfo = laydbginfo;

        // Layout Info Text
        var laydbginfo_txtview = TextView(ctx);
        laydbginfo_txtview.id = View.generateViewId()
        laydbginfo_txtview.text = "TextView"
        laydbginfo_txtview.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        laydbginfo.addView(laydbginfo_txtview);

        // Layout Buttons
        var laydbghis = ConstraintLayout(ctx);
        laydbghis.id = View.generateViewId()
        laydbghis.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        laydbghis.setVisibility(View.INVISIBLE)
        laydbghis.setBackgroundColor(Color.parseColor("#80000000"))
        layDbgBtns = laydbghis;

        // Layout Buttons row
        var laydbghis_w = LinearLayout(ctx);
        laydbghis_w.id = View.generateViewId()
        laydbghis_w.orientation = LinearLayout.HORIZONTAL
        laydbghis_w.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

        var laydbghis_w_dbg1 = Button(ctx)
        laydbghis_w_dbg1.id = View.generateViewId()
        laydbghis_w_dbg1.text = "SHOW ACTIVE";
        laydbghis_w_dbg1.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        var laydbginfo_w_prftop_L = Button(ctx)
        laydbginfo_w_prftop_L.id = View.generateViewId()
        laydbginfo_w_prftop_L.text = "Perf Info";
        // Width 0 with weight 1 gives this button all the row width left over after the
        // wrap-content button.
        laydbginfo_w_prftop_L.layoutParams = LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)

        laydbghis_w.addView(laydbghis_w_dbg1);
        laydbghis_w.addView(laydbginfo_w_prftop_L);

        laydbghis.addView(laydbghis_w)

        // Both panels are added before cloning, so the set built below starts from the root's
        // current children including them, and applyTo then writes those constraints back to the
        // root.
        root.addView(laydbginfo); // Root View - Layout Info
        root.addView(laydbghis); // Root View - Layout Buttons

        var ConstSet = ConstraintSet();
        ConstSet.clone(root);

            // Rel Info
            ConstSet.connect(laydbginfo.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // The info panel is pinned to the root's top-start corner.
            ConstSet.connect(laydbginfo.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            ConstSet.connect(laydbginfo_txtview.id, ConstraintSet.START, laydbginfo.id, ConstraintSet.START);
            ConstSet.connect(laydbginfo_txtview.id, ConstraintSet.END, laydbginfo.id, ConstraintSet.END);
            ConstSet.connect(laydbginfo_txtview.id, ConstraintSet.TOP, laydbginfo.id, ConstraintSet.TOP);
            ConstSet.connect(laydbginfo_txtview.id, ConstraintSet.BOTTOM, laydbginfo.id, ConstraintSet.BOTTOM);
            ConstSet.constrainWidth(laydbginfo_txtview.id, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ConstSet.constrainHeight(laydbginfo_txtview.id, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            // Rel His
            ConstSet.connect(laydbghis.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // The button bar is pinned to the root's bottom-start corner.
            ConstSet.connect(laydbghis.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                ConstSet.connect(laydbghis_w.id, ConstraintSet.START, laydbghis.id, ConstraintSet.START)
                ConstSet.connect(laydbghis_w.id, ConstraintSet.END, laydbghis.id, ConstraintSet.END)
                ConstSet.connect(laydbghis_w.id, ConstraintSet.TOP, laydbghis.id, ConstraintSet.TOP)
                ConstSet.connect(laydbghis_w.id, ConstraintSet.BOTTOM, laydbghis.id, ConstraintSet.BOTTOM)

        ConstSet.applyTo(root)

        // Both buttons share one listener, which tells them apart by the ids stored in the fields
        // just below; clicks arrive only after this method returns, so those fields are set by
        // then.
        laydbginfo_w_prftop_L.setOnClickListener(layDbgBtns_btnclick_);
        laydbghis_w_dbg1.setOnClickListener(layDbgBtns_btnclick_);

        layDbgBtns_btnPerf = laydbginfo_w_prftop_L;
        layDbgBtns_btnDbg1 = laydbghis_w_dbg1;

        // Marks the overlay as built, and both panels end hidden whatever was set above.
        IsUsing = true;
        if (layDbgBtns != null) { layDbgBtns!!.setVisibility(View.INVISIBLE); };
        if (layDbginfo != null) { layDbginfo!!.setVisibility(View.INVISIBLE); }
    }


    /**
     * Other builder for the same info panel and button bar, with a different tint and no callback
     * argument, so clickEvt keeps whatever an earlier call stored.
     */
    fun _DBG_UI_Init_ERR_00(ctx:Context, rootview: ConstraintLayout){
        _ctx  = ctx;
        layDbginfo = ConstraintLayout(ctx);
        layDbginfo!!.id = View.generateViewId();
        layDbginfo!!.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layDbginfo?.setVisibility(View.INVISIBLE);
        layDbginfo?.setBackgroundColor(Color.parseColor("#88E9ADAD"));

        var constraintSet1  = ConstraintSet();
        constraintSet1.clone(layDbginfo);
        constraintSet1.connect(layDbginfo!!.id,ConstraintSet.LEFT,ConstraintSet.PARENT_ID,ConstraintSet.LEFT,0)
        constraintSet1.connect(layDbginfo!!.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP,0)
        constraintSet1.applyTo(layDbginfo);

        var laydbginfo_txtview: TextView = TextView(ctx);
        if (layDbginfo != null) {
            layDbginfo!!.addView(laydbginfo_txtview);
        }
        laydbginfo_txtview.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        var _viewSet = ConstraintSet();
        _viewSet.clone(rootview);
        _viewSet.constrainWidth(laydbginfo_txtview.id, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        _viewSet.constrainHeight(laydbginfo_txtview.id, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        _viewSet.connect(laydbginfo_txtview.id,ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM,0)
        _viewSet.constrainHeight(laydbginfo_txtview.id, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // CONST Location
        _viewSet.connect(laydbginfo_txtview.id,ConstraintSet.START,layDbginfo!!.id,ConstraintSet.START)
        _viewSet.connect(laydbginfo_txtview.id,ConstraintSet.END,layDbginfo!!.id,ConstraintSet.END)
        _viewSet.connect(laydbginfo_txtview.id,ConstraintSet.TOP,layDbginfo!!.id,ConstraintSet.TOP)
        _viewSet.connect(laydbginfo_txtview.id,ConstraintSet.BOTTOM,layDbginfo!!.id,ConstraintSet.BOTTOM)
        // CONST SIZE
        _viewSet.constrainWidth(laydbginfo_txtview.id, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        _viewSet.applyTo(rootview);


        layDbgBtns  = ConstraintLayout(ctx);
        layDbgBtns!!.id = View.generateViewId();
        layDbgBtns!!.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layDbgBtns!!.visibility = View.INVISIBLE;


        var laydbghis_w = LinearLayout(ctx);
        laydbghis_w.id = View.generateViewId()
        laydbghis_w.orientation = LinearLayout.HORIZONTAL
        laydbghis_w.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

        var laydbghis_w_dbg1 = Button(ctx)
        laydbghis_w_dbg1.id = View.generateViewId()
        laydbghis_w_dbg1.text = "SHOW ACTIVE";
        laydbghis_w_dbg1.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layDbgBtns_btnDbg1 = laydbghis_w_dbg1;
        layDbgBtns_btnDbg1!!.setOnClickListener(layDbgBtns_btnclick_);

        var laydbginfo_w_prftop_L = Button(ctx)
        laydbginfo_w_prftop_L.id = View.generateViewId()
        laydbginfo_w_prftop_L.text = "Perf Info";
        laydbginfo_w_prftop_L.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        layDbgBtns_btnPerf = laydbginfo_w_prftop_L;
        layDbgBtns_btnPerf!!.setOnClickListener(layDbgBtns_btnclick_);

        laydbghis_w.addView(layDbgBtns_btnDbg1);
        laydbghis_w.addView(layDbgBtns_btnPerf);
        layDbgBtns?.addView(laydbghis_w);
        layDbgBtns?.visibility = View.INVISIBLE;



        // The panels join the root only here, after their children are built, and the set below is
        // cloned from the root afterwards so that it includes them.
        rootview.addView(layDbginfo)
        rootview.addView(layDbgBtns)

        var _viewSet2 = ConstraintSet();
        _viewSet2.clone(rootview);
        // CONST Location
        _viewSet2.connect(layDbgBtns!!.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START)
        _viewSet2.connect(layDbgBtns!!.id,ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM)
        _viewSet2.connect(laydbghis_w.id,ConstraintSet.START,layDbgBtns!!.id,ConstraintSet.START)
        _viewSet2.connect(laydbghis_w.id,ConstraintSet.END,layDbgBtns!!.id,ConstraintSet.END)
        _viewSet2.connect(laydbghis_w.id,ConstraintSet.TOP,layDbgBtns!!.id,ConstraintSet.TOP)
        _viewSet2.connect(laydbghis_w.id,ConstraintSet.BOTTOM,layDbgBtns!!.id,ConstraintSet.BOTTOM)
        _viewSet2.applyTo(rootview);



        IsUsing = true;
    }

    /**
     * Both show methods switch only between VISIBLE and INVISIBLE, so a hidden panel still takes
     * its space; before an init method runs they do nothing.
     */
    fun IsShowLayoutPerform(show: Boolean){ if (show) { if (layDbginfo  != null) { layDbginfo!!.setVisibility(View.VISIBLE); } } else { if (layDbginfo  != null) { layDbginfo!!.setVisibility(View.INVISIBLE); } } }
    fun IsShowLayoutButrton(show: Boolean){ if (show) { if (layDbgBtns  != null) { layDbgBtns!!.setVisibility(View.VISIBLE); } } else { if (layDbgBtns  != null) { layDbgBtns!!.setVisibility(View.INVISIBLE); } } }


    /**
     * Item 0 starts DbgMainList through _ctx with fade transitions, and returns silently when _ctx
     * is unset. Any other value, null included since null == 0 is false, only shows a toast such
     * as "Not Defined Debug Activity 3 " for 3.
     */
    fun ShowDebugActivityDirect(itemID: Int?) {
        // The intent and animation options come from StaticValues.mContext, while the launch
        // itself goes through _ctx.
        val options: ActivityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(StaticValues.mContext, android.R.anim.fade_in, android.R.anim.fade_out)
        if (itemID == 0){
            if(_ctx == null){ return ; }
            val mIntent = Intent(StaticValues.mContext, DbgMainList::class.java)
            _ctx!!.startActivity(mIntent, options.toBundle());
        }else{
            if(_ctx != null) { Toast.makeText(_ctx, "Not Defined Debug Activity " + itemID + " ", Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Created when the object is constructed, so it already exists when an init method attaches
     * it; its body needs both button fields and layDbginfo to be set.
     */
    val layDbgBtns_btnclick_  = View.OnClickListener { v->
        var _i : Int? = (v)?.id
        if (_i == layDbgBtns_btnDbg1!!.id) {
            if (clickEvt != null) {
                // _ctx is taken as set because the init methods assign it before they attach this
                // listener.
                clickEvt!!.click(_ctx!!, v!!.id, null)
            }
        }else if (_i == layDbgBtns_btnPerf!!.id) {
            // Each Perf Info tap flips the info panel, so two taps bring it back to where it was.
            if (layDbginfo!!.visibility != View.VISIBLE) layDbginfo!!.setVisibility(View.VISIBLE) else layDbginfo!!.setVisibility(View.INVISIBLE)
        }
    }

    companion object
}
