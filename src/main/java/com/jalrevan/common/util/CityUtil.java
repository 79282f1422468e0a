/*
 * Loads provinces and their cities from a raw JSON resource into two static collections and
 * answers lookups against them. parseAll must run first, because every getter reads that shared
 * state directly and sees empty collections before it. getPosition turns a province name and a
 * city name into their list indexes.
 */
package com.jalrevan.common.util;

import android.content.Context;

import com.jalrevan.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityUtil {

    /**
     * Province names in file order, so a position in this list is the province index that
     * getPosition reports.
     */
    private static ArrayList<String> provinces = new ArrayList<String>();
    /**
     * Maps each province name to its cities in file order. A repeated province name replaces the
     * earlier city list, but the name stays in provinces twice.
     */
    private static HashMap<String,ArrayList<String>> citys = new HashMap<String,ArrayList<String>>();
    
    public static String[] getProvinces(){
        String result[] = new String[provinces.size()];
        for(int i=0;i<provinces.size();i++){
            result[i] = provinces.get(i);
        }
        return result;
    }
    
    /**
     * Returns the shared static list itself, so a caller that changes it changes what every other
     * getter sees.
     */
    public static ArrayList<String> getProvinceList(){
        return CityUtil.provinces;
    }
    
    public static ArrayList<String> getCityList(String province){
        return citys.get(province);
    }
    
    /**
     * Returns "p#c", the index of the province and the index of the city within that province; the
     * third province with its sixth city gives "2#5". A name that is not found leaves its index at
     * 0, so a miss reads the same as the first entry.
     */
    public static String getPosition(String province,String city){
        int ppos = 0;
        int cpos = 0;
        for(int i=0,size=provinces.size();i<size;i++){
           String prov = provinces.get(i);
           if(prov.equals(province)){
               ppos = i;
               break;
           }
        }
        // An unknown province has no entry in the map, so this list is null and the city index
        // stays 0.
        ArrayList<String> citys = getCityList(province);
        for(int i=0,size=citys == null ? 0 : citys.size();i<size;i++){
            String ci = citys.get(i);
            if(ci.equals(city)){
                cpos = i;
                break;
            }
        }
        return ppos + "#" + cpos;
    }
    
    public static String[] getCitys(String province){
        ArrayList<String> cityList = citys.get(province);
        // The province must be in the map; for an unknown one cityList is null and this line
        // throws a NullPointerException.
        String result[] = new String[cityList.size()];
        for(int i=0;i<cityList.size();i++){
            result[i] = cityList.get(i);
        }
        return result;
    }
    
    /**
     * Fills the static collections afresh on every call. Any parse error is only printed, leaving
     * whatever was added before it.
     */
    public static void parseAll(Context context){
        provinces.clear();
        citys.clear();
        try {
            String jsonString = getRawAddress(context).toString();
            JSONObject allObject = new JSONObject(jsonString);
            JSONArray provinceJsonArray = allObject.getJSONArray("provinces");
            for(int i=0;i<provinceJsonArray.length();i++){
                JSONObject provinceJsonObject = provinceJsonArray.getJSONObject(i);
                String provinceName = provinceJsonObject.optString("name");
                provinces.add(provinceName);
                ArrayList<String> city = new ArrayList<String>();
                // A province without a "citys" array makes this null, and the length call below
                // throws. The catch then ends parsing with that province listed but given no map
                // entry.
                JSONArray cityJsonArray = provinceJsonObject.optJSONArray("citys");
                for(int j=0;j<cityJsonArray.length();j++){
                    JSONObject cityJsonObject = cityJsonArray.optJSONObject(j);
                    // each city entry holds a single key whose value is the city name
                    Iterator<String> it = cityJsonObject.keys();
                    if (it.hasNext()) {  
                        String keyString = (String) it.next();
                        // A value that is not a string makes this cast throw, which likewise stops
                        // the whole parse.
                        String cityName = (String) cityJsonObject.opt(keyString);
                        city.add(cityName);
                    }  
                }
                citys.put(provinceName, city);
                citys.get("北京");
            }
            Log.d(""+provinces.size());
            Log.d(""+citys.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Joins the resource's lines with no separators, which JSON parsing tolerates. A read error is
     * printed, and the text read so far is still returned after the streams are closed.
     */
    private static String getRawAddress(Context context) {
    
        InputStream in = context.getResources().openRawResource(R.raw.address);
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(isr);
        String readline = "";
        StringBuffer sb = new StringBuffer();
        try {
            /* 读取文件的每一行 */
            while ((readline = br.readLine()) != null) {
    
                sb.append(readline);
            }
        }
        catch (IOException e) {
    
            e.printStackTrace();
        }
        try {
            /* 关闭文件流 */
            br.close();
            isr.close();
            in.close();
        }
        catch (IOException e) {
    
            e.printStackTrace();
        }
        return sb.toString();
    }
    
}
