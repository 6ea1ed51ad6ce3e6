/*
 * Debug screen that starts barcode scanners and shows what they return as toasts or a dialog. A
 * tap on the single-scan button starts the scanner for a result under request code 9000, and
 * onActivityResult turns the returned "barcode" extra into a toast. The multiple-scan button opens
 * the continuous reader without waiting for a result. processPhoto decodes a picked image and
 * shows every code found, with boxes drawn on the picture; isQrCode, set by pickphotoClicked, must
 * hold its value before the decode runs because it picks the barcode format.
 */
package kr.co.solnelio.app.LibUtil.Dbg

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat

import com.google.mlkit.vision.barcode.common.Barcode
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.camera.scan.CameraScan

import kr.co.solnelio.app.Barcode.ActBarcodeReaderOption
import kr.co.solnelio.app.Barcode.MLKit.KingBarCodeScanningActivity
import kr.co.solnelio.app.Barcode.MLKit.KingBarcodeReaderContinues
import kr.co.solnelio.app.Barcode.MLKit.analyze.KingBarcodeDecoder
import kr.co.solnelio.app.Barcode.MLKit.ext.Func
import kr.co.solnelio.app.R

class DbgMainList : AppCompatActivity() {
    /**
     * Request codes that link each started activity to its branch in onActivityResult; 1 goes with
     * the photo pick and 9000 with the single scan.
     */
    companion object{
        const val __REQ_CODE_PHOTO__ = 1
        const val __REQ_CODE_SCAN_CODE__ = 2
        const val __REQ_KING_BARCODE_SINGLE__ = 9000
    }

    private fun showToast(msg: String) {
        // Cancelling the previous toast first lets a new message replace the one on screen instead
        // of queuing behind it.
        toast?.cancel()
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast?.show()
    }

    private fun startActivity(cls: Class<*>) {
        val op: ActivityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out)
        startActivity(Intent(this, cls),op.toBundle())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dbg_main_list);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the single-scan request code is handled here; any result code other than RES_OK, a
        // cancelled scan included, is reported as a failure.
        if (requestCode == __REQ_KING_BARCODE_SINGLE__){
            if (resultCode == KingBarCodeScanningActivity.RES_OK){
                // With a null data Intent the safe call gives null, and the string template then
                // prints the word null in the toast.
                val barcode = data?.getStringExtra("barcode")
                showToast("BARCODER (KINSTON) READ : $barcode")
            }else{
                showToast("BARCODER (KINSTON) READ FAEILD.")
            }
        }
    }

    fun onClick(v: View){
        when(v.id) {
            R.id.btnBarcodeScanning -> {
                val op: ActivityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out)
                val intent = Intent(this, KingBarCodeScanningActivity::class.java)
                val opt = ActBarcodeReaderOption()
                opt.IsUILastCaptureVisiable = false
                // The reader options travel to the scanner as JSON text in the "OptionJsonStr"
                // extra.
                val optJsonText = opt.toJSonText()
                intent.putExtra("OptionJsonStr", optJsonText)
                intent.putExtra("ExtOpt", "")
                startActivityForResult(intent, __REQ_KING_BARCODE_SINGLE__, op.toBundle())
            }
            R.id.btnMultipleBarcodeCodeScanning ->{
                startActivity(KingBarcodeReaderContinues::class.java)
            }
        }
    };

    fun closedClick(v: View) { finish() }

    private fun processScanResult(data: Intent) {
        showToast(CameraScan.parseScanResult(data).toString())
    }

    private fun processPhoto(data: Uri?) {
        if (data !== null) {
            try {
                // process may return null, and then the safe calls attach no listener and nothing
                // is shown. Exceptions thrown while loading the image are caught below, while
                // decode failures arrive through the failure listener.
                KingBarcodeDecoder.process(KingBarcodeDecoder.fromFilePath(getContext(), data),
                                                 (if (isQrCode) Barcode.FORMAT_QR_CODE else Barcode.FORMAT_ALL_FORMATS))?.addOnSuccessListener(/* activity = */ this) { barcodes ->
                        if (!barcodes.isEmpty()) {
                            // Each code becomes one numbered line counted from zero, so two
                            // results "A" and "B" give "[0] A\n[1] B\n".
                            val sb = StringBuilder()
                            var i = 0
                            val bitmap = Func.drawRect(Func.getBitmapFromUri(getContext(), data)) { canvas, paint ->
                                for (barcode in barcodes) {
                                    sb.append("[" + i++ + "] ")
                                            .append(barcode.displayValue)
                                            .append("\n")
                                    barcode.boundingBox?.let { rect ->
                                        canvas.drawRect(rect, paint)
                                    }
                                }
                            }
                            val config = AppDialogConfig(getContext(), R.layout.barcode_result_dialog);
                            // The confirm button closes the shared dialog instance, and the cancel
                            // button is hidden.
                            config.setContent(sb).setHideCancel(true).setOnClickConfirm { v -> AppDialog.INSTANCE.dismissDialog()};
                            val imgV = config.getView(R.id.ivDialogContent) as ImageView
                            imgV.setImageBitmap(bitmap)
                            AppDialog.INSTANCE.showDialog(config);
                        } else {
                            Log.d(_TAG_, "result is empty")
                            showToast("result is empty")
                        }
                    }?.addOnFailureListener(/* activity = */ this) {
                        Log.w(_TAG_, it.toString())
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.w(_TAG_, e.toString())
            }
        }
    }

    /**
     * Read by processPhoto to choose between QR only and all barcode formats; it keeps the value
     * from the last pickphotoClicked call.
     */
    private var isQrCode = false
    private fun startPickPhoto() {
        // ACTION_PICK on the external image collection lets the user choose one image, which comes
        // back under request code 1.
        val intent = Intent(Intent.ACTION_PICK).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        startActivityForResult(intent, __REQ_CODE_PHOTO__)
    }

    private fun pickphotoClicked(IsQrCode: Boolean) {
        isQrCode = IsQrCode
        startPickPhoto()
    }

    private var toast: Toast? = null
    private var _TAG_ = "DbgMainList"
    private fun getContext() : DbgMainList{ return this }
}
