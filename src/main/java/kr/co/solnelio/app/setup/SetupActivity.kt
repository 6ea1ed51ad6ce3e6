/*
 * Lets the user look up companies by business number, pick one company and a scanner type, save
 * both, and move on to MainActivity. onCreate wires the views, fills the scanner spinner from the
 * labels in DeviceSetup.SCANNER_OPTIONS and restores the saved choice. doSearch calls
 * SetupRepo.searchByBizNo and passes only the companies that have a PDA URL to CorpAdapter. The
 * adapter keeps a single selected position and reports each change through onSelectionChanged,
 * which enables or disables the confirm button. doConfirm reads that selection and the spinner
 * position, saves them through DeviceSetup.save, starts MainActivity and finishes, so Back does
 * not return here.
 */
package kr.co.solnelio.app.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kr.co.solnelio.app.MainActivity
import kr.co.solnelio.app.R

/**
 * 기기 셋업 화면.
 * 1) 사업자번호 입력 → CorpBizSearch 조회 (백그라운드 스레드)
 * 2) 결과 회사를 카드 목록으로 표시 (PDA URL 이 있는 회사만)
 * 3) 회사 선택 + 바코드 스캐너 선택 → 저장 후 MainActivity 로 이동.
 */
class SetupActivity : AppCompatActivity() {

    private lateinit var etBizNo: EditText
    private lateinit var btnSearch: Button
    private lateinit var btnConfirm: Button
    private lateinit var progress: ProgressBar
    private lateinit var tvHint: TextView
    private lateinit var rv: RecyclerView
    private lateinit var spScanner: Spinner

    /**
     * Created with the activity; onCreate attaches it and registers the selection callback before
     * any search can submit rows.
     */
    private val adapter = CorpAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        etBizNo = findViewById(R.id.etBizNo)
        btnSearch = findViewById(R.id.btnSearch)
        btnConfirm = findViewById(R.id.btnConfirm)
        progress = findViewById(R.id.progress)
        tvHint = findViewById(R.id.tvHint)
        rv = findViewById(R.id.rvCorps)

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // Confirm is enabled only while a company is selected; submit passes null, so every new
        // result list disables it again.
        adapter.onSelectionChanged = { info -> btnConfirm.isEnabled = info != null }

        spScanner = findViewById(R.id.spScanner)
        // The spinner shows the second element of each option pair, so a spinner position is the
        // same index into SCANNER_OPTIONS, which doConfirm relies on.
        spScanner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            DeviceSetup.SCANNER_OPTIONS.map { it.second }
        )
        // 이전 선택값 복원
        val cur = DeviceSetup.getScannerType(this)
        // Finds the option whose first element equals the saved type; if none matches, ix is -1
        // and the spinner stays on its default first item.
        val ix = DeviceSetup.SCANNER_OPTIONS.indexOfFirst { it.first == cur }
        if (ix >= 0) spScanner.setSelection(ix)

        findViewById<TextView>(R.id.tvSetupTitle).text =
            "환경설정 - PDA"

        btnSearch.setOnClickListener { doSearch() }
        btnConfirm.setOnClickListener { doConfirm() }
    }

    /**
     * Rejects input that is blank after trimming, then shows progress and starts the lookup;
     * SetupRepo posts both callbacks to the main thread, so they can touch views directly.
     */
    private fun doSearch() {
        val bizNo = etBizNo.text.toString().trim()
        if (bizNo.isEmpty()) {
            Toast.makeText(this, "사업자번호를 입력하세요.", Toast.LENGTH_SHORT).show()
            return
        }
        setLoading(true)
        SetupRepo.searchByBizNo(
            bizNo = bizNo,
            onSuccess = { list ->
                setLoading(false)
                // 이 제품(PDA) URL 이 있는 회사만 표시
                val filtered = list.filter { it.urlForProduct("PDA").isNotEmpty() }
                if (filtered.isEmpty()) {
                    // With no usable company the hint is hidden and the list is emptied, so rows
                    // from an earlier search disappear behind the dialog.
                    tvHint.visibility = View.GONE
                    adapter.submit(emptyList())
                    AlertDialog.Builder(this)
                        .setTitle("조회 결과 없음")
                        .setMessage("해당 사업자번호로 이 앱(PDA)을 사용할 수 있는 회사가 없습니다.\n번호를 확인해 주세요.")
                        .setPositiveButton("확인", null)
                        .show()
                } else {
                    tvHint.visibility = View.VISIBLE
                    adapter.submit(filtered)
                }
            },
            onError = { msg ->
                setLoading(false)
                AlertDialog.Builder(this)
                    .setTitle("조회 실패")
                    .setMessage(msg)
                    .setPositiveButton("확인", null)
                    .show()
            }
        )
    }

    /**
     * Returns silently when nothing is selected; the PDA URL is checked again even though search
     * results were already filtered on it.
     */
    private fun doConfirm() {
        val corp = adapter.selected ?: return
        val url = corp.urlForProduct("PDA")
        if (url.isEmpty()) {
            Toast.makeText(this, "이 회사는 이 앱을 지원하지 않습니다.", Toast.LENGTH_SHORT).show()
            return
        }
        // selectedItemPosition indexes SCANNER_OPTIONS directly because the spinner adapter was
        // built from that list in the same order.
        val scannerType = DeviceSetup.SCANNER_OPTIONS[spScanner.selectedItemPosition].first
        DeviceSetup.save(this, corp, url, scannerType)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes setup from the back stack after the settings are saved.
        finish()
    }

    /**
     * Search stays disabled while a request runs, so a second lookup cannot start and overwrite
     * the list out of order.
     */
    private fun setLoading(on: Boolean) {
        progress.visibility = if (on) View.VISIBLE else View.GONE
        btnSearch.isEnabled = !on
    }

    /**
     * Single-selection company list; the selection is stored as a position into items, where -1
     * means none.
     */
    private class CorpAdapter : RecyclerView.Adapter<CorpAdapter.VH>() {
        private val items = ArrayList<CorpInfo>()
        private var selectedPos = -1
        var onSelectionChanged: ((CorpInfo?) -> Unit)? = null

        /**
         * Null whenever selectedPos is outside items, for example -1 right after submit.
         */
        val selected: CorpInfo? get() = if (selectedPos in items.indices) items[selectedPos] else null

        /**
         * Replaces every row, clears the selection and tells the listener there is no selection.
         */
        fun submit(list: List<CorpInfo>) {
            items.clear()
            items.addAll(list)
            selectedPos = -1
            notifyDataSetChanged()
            onSelectionChanged?.invoke(null)
        }

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val root: View = v.findViewById(R.id.cardRoot)
            val name: TextView = v.findViewById(R.id.tvCorpName)
            val code: TextView = v.findViewById(R.id.tvCorpCode)
            val url: TextView = v.findViewById(R.id.tvCorpUrl)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_corp_card, parent, false)
            )

        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val it = items[position]
            h.name.text = it.corpName
            h.code.text = "회사코드: ${it.corpCode}"
            // 이 기기는 PDA → PDA URL 만 표시
            h.url.text = it.urlForProduct(productCode())

            // The selected row gets the first background color and all others the second;
            // notifyItemChanged triggers the rebind that repaints them.
            val selectedNow = position == selectedPos
            h.root.setBackgroundColor(
                if (selectedNow) 0xFFDCE6FB.toInt() else 0xFFF4F5F7.toInt()
            )
            // Uses bindingAdapterPosition at click time because the holder may have been rebound
            // since this lambda was set; on a first click old is -1, so only the new row is
            // refreshed.
            h.root.setOnClickListener {
                val old = selectedPos
                selectedPos = h.bindingAdapterPosition
                if (old in items.indices) notifyItemChanged(old)
                notifyItemChanged(selectedPos)
                onSelectionChanged?.invoke(selected)
            }
        }

        private fun productCode(): String = "PDA"
    }
}
