/*
 * Keeps the list of scanned barcodes shown in a RecyclerView and turns it into JSON for a caller.
 * addItem puts items at the end and pushItem puts them at the front. onCreateViewHolder inflates a
 * row, and onBindViewHolder copies an item's title and subtitle into it. getResultData and
 * getResultJsonArrayStringData read the same list, either as bare titles or as objects with
 * subtitle and timestamp.
 */
package kr.co.solnelio.app.Barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.solnelio.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewBarCodeAdapter extends RecyclerView.Adapter<ListViewBarCodeAdapter.ViewHolder> {

    /**
     * Backing list in display order; index 0 is the top row.
     */
    private ArrayList<ListViewBarCodeItems> listViewItemList = new ArrayList<ListViewBarCodeItems>();
    private Context ctx;
    public ListViewBarCodeAdapter(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Fills a row in the older list-adapter style and reuses convertView when one is given. It is
     * not part of the RecyclerView adapter contract, so RecyclerView does not call it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lv_barcode_item, parent, false);
        }

        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        TextView txtSubTitle = convertView.findViewById(R.id.txtSubTitle);

        ListViewBarCodeItems listViewItems = listViewItemList.get(position);

        txtTitle.setText(listViewItems.getTitle());
        txtSubTitle.setText(listViewItems.getSubTitle());

        return convertView;
    }

    /**
     * Caches the two text views of a row, so binding does not search the layout each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtSubTitle;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubTitle = itemView.findViewById(R.id.txtSubTitle);
        }
    } // ViewHolder 서브 클래스.


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //꼭 attachToRoot 인자에 false 넣어야 함
        View view = inflater.inflate(R.layout.lv_barcode_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewBarCodeAdapter.ViewHolder holder, int position) {
        ListViewBarCodeItems listViewItems = listViewItemList.get(position);
        holder.txtTitle.setText(listViewItems.getTitle());
        holder.txtSubTitle.setText(listViewItems.getSubTitle());
    }

    @Override
    public int getItemCount() {
        return listViewItemList.size();
    }

    // listview clear
    public void ClearList(){
        listViewItemList.clear();
    }

    // listview 내부에 item 객체 생성
    public void addItem(String title, String subTitle, long timeStamp) {
        // Sends no change notification, so the RecyclerView shows the new row only after the
        // caller notifies the adapter.
        ListViewBarCodeItems item = new ListViewBarCodeItems();

        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setTimeStamp(timeStamp);
        listViewItemList.add(item);
    }

    public void pushItem(String title, String subTitle, long timeStamp) {
        // Inserts at index 0, so the newest scan is listed first and also comes first in
        // getResultData. Like addItem, it sends no change notification.
        ListViewBarCodeItems item = new ListViewBarCodeItems();

        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setTimeStamp(timeStamp);
        listViewItemList.add(0, item);
    }

    /**
     * Searches the list in order for the first item whose title equals TargetLineText and returns
     * null when none matches. Any exception during the scan, such as from an item with a null
     * title, is swallowed and also yields null.
     */
    public ListViewBarCodeItems FindIndexItem(String TargetLineText){
    try {
        for (int idx = 0; idx < listViewItemList.size(); idx++) {
            ListViewBarCodeItems item = listViewItemList.get(idx);
            if (item != null) {
                if (item.getTitle().equals(TargetLineText)) {
                    return item;
                }
            }
        }
    }catch (Exception ex){};
    return  null;
    }

    /**
     * With TitleOnly, items titled A and B give ["A","B"]. Otherwise each item becomes an object
     * whose BarCode, Date and TimeStamp keys hold its title, subtitle and timestamp. Null items
     * are skipped, and any exception makes the method return null.
     */
    public JSONArray getResultData(boolean TitleOnly){

        JSONArray jsonArray = new JSONArray();
        try{
            for(int idx = 0 ; idx < listViewItemList.size() ; idx++){
                ListViewBarCodeItems item = listViewItemList.get(idx);
                if(item != null){
                    if(TitleOnly){
                        jsonArray.put(item.Title);
                    }else{
                        JSONObject jObj = new JSONObject();
                        jObj.put("BarCode", item.Title);
                        jObj.put("Date", item.SubTitle);
                        jObj.put("TimeStamp", item.TimeStamp);
                        jsonArray.put(jObj);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }

    public String getResultJsonArrayStringData(boolean TitleOnly){
        // A null from getResultData becomes the text null, so the caller still gets valid JSON
        // text.
        String retJson = "null";
        JSONArray json = getResultData(TitleOnly);
        if(json != null){
            retJson = json.toString();
        }
        return retJson;
    }

    private void RemoveItem(){

    }


}
