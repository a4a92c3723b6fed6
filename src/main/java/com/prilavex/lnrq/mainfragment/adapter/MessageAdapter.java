/*
 * Binds notification entries from a JSON array to list rows and offers a guard against repeated
 * taps. getView recycles rows through a ViewHolder tag. It fills one text view with the title and
 * content joined by a space, and two others with the sender and the creation time exactly as
 * given. isNotClick keeps the last tapped id and the time of its last accepted tap in two fields,
 * so its answer depends on earlier calls made on the same adapter.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.lnrq.R;

import java.util.Date;

import org.json.JSONArray;

import team.cn.basicsmanage.util.Util_Toast;

/**
 * @Description 主页信息列表适配器
 *
 */

public class MessageAdapter extends android.widget.BaseAdapter  {
    Context context;
    JSONArray jsonArray;
    private int oldTextMenus=0;
    private Date oldTextTime;
    public MessageAdapter(Context context, JSONArray jsonArray) {
        this.context=context;
        this.jsonArray=jsonArray;
    }
    @Override
    public int getCount() {
        return  jsonArray.length();  //信息条目数
    }

    @Override
    public Object getItem(int position) {
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHorder;
        // Rows are inflated only when there is nothing to recycle. The tag keeps the holder so
        // that reused rows skip findViewById.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_message,null);
            //实例化ViewHolder
            viewHorder=new ViewHolder();
            viewHorder.home_text=convertView.findViewById(R.id.home_text);
            viewHorder.msg_from=convertView.findViewById(R.id.msg_from);
            viewHorder.msg_date=convertView.findViewById(R.id.msg_date);
            convertView.setTag(viewHorder);
        }else {
            //复用
            viewHorder=(ViewHolder)convertView.getTag();

        }
        //条目赋值
        if (jsonArray.length()>0){
            // A missing key gives an empty string from optString, so a row with no title still
            // shows the content, after a leading space.
            String title=jsonArray.optJSONObject(position).optString("adviceTitle");
            String value=jsonArray.optJSONObject(position).optString("content");
            //将标题和内容拼接传入holder.home_text
            viewHorder.home_text.setText(title+" "+value);
            String date=jsonArray.optJSONObject(position).optString("createTime");
            viewHorder.msg_date.setText(date);
            String from=jsonArray.optJSONObject(position).optString("createBy");
            viewHorder.msg_from.setText(from);
        }
        return convertView;
    }
    class ViewHolder {
        TextView home_text,msg_from,msg_date;


    }
    /**
     * Returns true and shows a toast when the same id is tapped again less than two whole seconds
     * after its last accepted tap. A blocked tap does not move that time, so fast repeats stay
     * blocked until two seconds after the accepted one. A different id is accepted at once and
     * becomes the tracked one.
     */
    public boolean isNotClick(int id){
        Date date=new Date(System.currentTimeMillis());
        if (oldTextMenus==id){

            // Reached only for id 0 on a first call, because the tracked id starts at 0 with no
            // time recorded yet.
            if (oldTextTime==null){
                oldTextTime=new Date(System.currentTimeMillis());
                return false;
            }
            // The integer division truncates: a gap of 1999 ms gives 1 and is blocked, while 2000
            // ms gives 2 and is accepted.
            long seconds=(date.getTime()-oldTextTime.getTime())/1000;   //2秒内连续点击
            if (seconds<2){
                Util_Toast.show("您点击太快了,跟不上");
                return true;
            }else {
                oldTextTime=new Date(System.currentTimeMillis());
            }
        }else {
            oldTextMenus=id;
            oldTextTime=new Date(System.currentTimeMillis());
        }
        return false;
    }
    /**
     * Turns the literal text "null", as optString yields for a JSON null value, into an empty
     * string.
     */
    public String getCellString(String str){
        if (str.equals("null")){   //判断返回来的数据是否为null
            str="";
        }
        return str;
    }
}
