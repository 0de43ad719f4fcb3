/*
 * Builds option lists of EType entries, each with a display key, a value and a selected flag, for
 * the app's filter choices. Most methods parse a JSON array cached in SpFile under a key such as
 * "newsDate", "newsCity", "vedioCity" or a Constant.FILTER4 name; the others read string arrays
 * from resources. Many lists begin with a "不限" entry whose value is empty. Where a method returns
 * null, the cache was empty, held no rows or failed to parse, or (for initMonth) lacked the year.
 * getTypeId turns whichever entries are selected back into a comma-joined value string.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Context;

import com.dravevel.android.emergenttj.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.SpFile;
import z.com.basic.zDataUtil;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 基础列表数据处理类
 */
public class InitList {
    /**
     * Resolved through InitMainApplication.getContext() once, when InitList is first loaded, so
     * that context must be available by then. It labels the aggregate entries of the city lists.
     */
    public static final String strCity=InitMainApplication.getContext().getResources().getString(R.string.city);

   //按年份合并缓存的资讯日期，value为该年的月份列表
   public static ArrayList<EType> initDate(){
        // Groups the cached rows by year, in first-seen order. Rows (2019, m 1), (2019, m 2),
        // (2020, m 5) yield 2019 with value "1,2" and 2020 with value "5".
        if(HelpUtils.isnotNull(SpFile.getString("newsDate"))){
            ArrayList<EType> yearTypes=new ArrayList<>();
            try{
                JSONArray json=new JSONArray(SpFile.getString("newsDate"));
                if(json!=null && json.length()>=1){
                    String strYear="";
                    for(int i=0,size=json.length();i<size;i++){
                        JSONObject jj=json.getJSONObject(i);
                        // strYear accumulates each year already seen, followed by a comma, and
                        // serves as the test for whether that year already has an entry.
                        if(yearTypes.size()==0 ||!strYear.contains(jj.getString("year")+",")){
                            strYear+=jj.getString("year")+",";
                            EType type=new EType();
                            type.setKey(jj.getString("year"));
                            type.setValue(jj.getString("m"));
                            yearTypes.add(type);
                        }
                        else{
                            // A repeated year appends its month to the existing entry's comma list
                            // instead of adding a second entry.
                            for(int j=0;j<yearTypes.size();j++){
                                if(yearTypes.get(j).getKey().equals(jj.getString("year"))){
                                    yearTypes.get(j).setValue(yearTypes.get(j).getValue()+ ","+jj.getString("m"));
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
                // A parse failure discards partial results and returns null. A valid but empty
                // array returns an empty list instead.
                yearTypes=null;
            }
            return yearTypes;
        }
        else{
            return null;
        }
    }

    public static ArrayList<EType> initJourneyMonth(Context context){
        // Entry 0 of the resource array keeps its text as the label but gets an empty value, so it
        // acts as the unrestricted choice. Every later entry uses its text as both key and value.
        String[] timeStrs=context.getResources().getStringArray(R.array.journeyMonth);
        ArrayList<EType> times=new ArrayList<>();
        for(int i=0,size=timeStrs.length;i<size;i++){
            EType type=new EType();
            type.setKey(timeStrs[i]);
            if(i==0){
                type.setValue("");
            }
            else{
                type.setValue(timeStrs[i]);
            }

            times.add(type);
        }
        return times;
    }


    public static ArrayList<EType> initJourneyScenic(String data){
        ArrayList<EType> scenics=new ArrayList<>();
        // The leading 不限 entry is added before parsing, so the result is never null. A parse
        // failure keeps that entry plus any rows read before the error.
        EType all=new EType();
        all.setKey("不限");
        all.setValue("");
        scenics.add(all);
        try{
            JSONArray json=new JSONArray(data);
           int size=json.length();
            for(int i = 0; i < size; i++){
                JSONObject jj=json.getJSONObject(i);
                EType type=new EType();
                type.setKey(jj.getString("name"));
                type.setValue(jj.getString("resourcecode"));
                scenics.add(type);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return scenics;
    }

    public static ArrayList<EType> initJourneyYear(Context context){
        // Same shape as initJourneyMonth, using the journeyYear array.
        String[] timeStrs=context.getResources().getStringArray(R.array.journeyYear);
        ArrayList<EType> times=new ArrayList<>();
        for(int i=0,size=timeStrs.length;i<size;i++){
            EType type=new EType();
            type.setKey(timeStrs[i]);
            if(i==0){
                type.setValue("");
            }
            else{
                type.setValue(timeStrs[i]);
            }
            times.add(type);
        }
        return times;
    }

    //获取年份
    public static ArrayList<EType> initYear(){
        // Reparses the cached dates through initDate on each call, and passes its null straight
        // through.
        ArrayList<EType> allTypes=initDate();
        if(allTypes!=null){
            ArrayList<EType> newdateTypes=new ArrayList<>();
            EType type=new EType();
            type.setKey("不限");
            type.setValue("");
            newdateTypes.add(type);
            for(int i=0,size=allTypes.size();i<size;i++){
                EType y=new EType();
                y.setKey(allTypes.get(i).getKey());
                y.setValue(allTypes.get(i).getKey());
                // A year entry is pre-selected only when its text equals
                // zDataUtil.getCurrentYear(); the 不限 entry is never pre-selected here.
                if(zDataUtil.getCurrentYear().equals(allTypes.get(i).getKey())){
                    y.setSelect(true);
                }
                newdateTypes.add(y);
            }
            return newdateTypes;
        }
        else{
            return null;
        }
    }

    //获取月份
    public static ArrayList<EType> initMonth(String year){
        // Returns null when the cache is missing or no entry's key equals year. Passing the empty
        // value of initYear's 不限 entry therefore yields null.
        ArrayList<EType> allTypes=initDate();
        if(allTypes!=null){
            for(int i=0,size=allTypes.size();i<size;i++){
                if(allTypes.get(i).getKey().equals(year)){
                    ArrayList<EType> newdateTypes=new ArrayList<>();
                    EType type=new EType();
                    type.setKey("不限");
                    type.setValue("");
                    newdateTypes.add(type);
                    // Splits the month list that initDate joined: for 2019 with value "1,2" the
                    // result is 不限, 1, 2. A month is pre-selected only if its text equals
                    // zDataUtil.getCurrentMonth() exactly.
                    String[] monthss=allTypes.get(i).getValue().split(",");
                    for(int j=0,jsize=monthss.length;j<jsize;j++){
                        EType y=new EType();
                        y.setKey(monthss[j]);
                        y.setValue(monthss[j]);
                        if(zDataUtil.getCurrentMonth().equals(monthss[j])){
                            y.setSelect(true);
                        }
                        newdateTypes.add(y);
                    }
                    return newdateTypes;
                }
            }
        }
        return null;
    }


    //初始化城市
    public static ArrayList<EType> initCity(){
        if(HelpUtils.isnotNull(SpFile.getString("newsCity"))){
            try{
                JSONArray json=new JSONArray(SpFile.getString("newsCity"));
                if(json!=null && json.length()>=1){
                    ArrayList<EType> citys=new ArrayList<>();
                    for(int i=0,size=json.length();i<size;i++){
                        JSONObject jj=json.getJSONObject(i);
                        EType c=new EType();
                        // The first city row is pre-selected, and this list has no separate 不限
                        // entry.
                        if(i==0){
                            c.setSelect(true);
                        }
                        c.setKey(jj.getString("name")+"（共有监控"+jj.getString("total")+"个）");
                        // The row named 四川省 gets an empty value, like the unrestricted entries of
                        // the other lists; every other row takes its region.
                        if(jj.getString("name").equals("四川省")){
                            c.setValue("");
                        }
                        else{
                            c.setValue(jj.getString("region"));
                        }


                        citys.add(c);
                    }
                    return citys;
                }
                else{
                    return null;
                }
            }
            catch(Exception e){
                e.printStackTrace();
                return  null;
            }
        }
        else{
            return null;
        }
    }

    //监控城市
    public static ArrayList<EType> initCityState(){
        // Running total of each row's total field, used to label the leading aggregate entry.
        int colSum=0;
        if(HelpUtils.isnotNull(SpFile.getString("vedioCity"))){
            try{
                JSONArray json=new JSONArray(SpFile.getString("vedioCity"));
                if(json!=null && json.length()>=1){
                    ArrayList<EType> citys=new ArrayList<>();
                    EType all=new EType();
                    all.setKey(strCity);
                    all.setSelect(true);
                    all.setValue("");
                    citys.add(all);
                    for(int i=0,size=json.length();i<size;i++){
                        JSONObject jj=json.getJSONObject(i);
                        EType c=new EType();
                        c.setSelect(false);
                        // getInt throws when total is not numeric. That lands in the catch, and
                        // the whole method returns null.
                        colSum+=jj.getInt("total");
                        c.setKey(jj.getString("name")+"（"+jj.getString("total")+"个）");
                        c.setValue(jj.getString("region"));
                        citys.add(c);
                    }
                    // The aggregate key is rewritten after the loop, once the sum is known; rows
                    // with totals 3 and 5 make it strCity + "（8个）".
                    all.setKey(strCity+"（"+colSum+"个）");
                    return  citys;
                }
                else {
                    return null;
                }
            }
            catch(Exception e){
                e.printStackTrace();
                return  null;
            }
        }
        else{
            return null;
        }
    }


    //初始化专题
    public static ArrayList<EType> initTopic(){
        if(HelpUtils.isnotNull(SpFile.getString("newsTopic"))){
            try{
                JSONArray json=new JSONArray(SpFile.getString("newsTopic"));
                if(json!=null && json.length()>=1){
                    // The pre-selected 不限 entry is created only after the array is known to be
                    // non-empty. Each topic's value is its sourcescenery field.
                    ArrayList<EType> types=new ArrayList<>();
                    EType type=new EType();
                    type.setKey("不限");
                    type.setValue("");
                    type.setSelect(true);
                    types.add(type);
                    for(int i=0,size=json.length();i<size;i++){
                        JSONObject jj=json.getJSONObject(i);
                        EType t=new EType();
                        t.setKey(jj.getString("name"));
                        t.setValue(jj.getString("sourcescenery"));
                        types.add(t);
                    }
                    return types;
                }
                else{
                    return null;
                }
            }
            catch(Exception e){
                e.printStackTrace();
                return null;
            }

        }
        else{
            return null;
        }
    }

    //获取景区类型
    public static ArrayList<EType> initScenicType(){
        // The 不限 entry is added before any check, so this method never returns null. With an
        // unparseable cache it returns 不限 plus any rows read before the failure.
        ArrayList<EType> scenicType = new ArrayList<EType>();
        EType all=new EType();
        all.setKey("不限");
        all.setValue("");
        all.setSelect(true);
        scenicType.add(all);
        // A non-empty cache replaces the built-in levels entirely. If it parses to an empty array,
        // only 不限 remains.
        if(HelpUtils.isnotNull(SpFile.getString("scenicTypes"))){
            try{
                JSONArray json=new JSONArray(SpFile.getString("scenicTypes"));
                if(json!=null && json.length()>=1){
                    for(int i=0,size=json.length();i<size;i++){
                        JSONObject jj=json.getJSONObject(i);
                        EType t=new EType();
                        t.setKey(jj.getString("slevel"));
                        t.setValue(jj.getString("slevel"));
                        t.setSelect(false);
                        scenicType.add(t);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();

            }

        }
        else{
            String[] s1={"AAAAA级","AAAA级","AAA及其以下"};
            for(int i=0,size=s1.length;i<size;i++){
                EType t=new EType();
                t.setKey(s1[i]);
                t.setValue(s1[i]);
                if("AAAAA".equals(t.getKey())){
                    t.setSelect(true);
                }
                else{
                    t.setSelect(false);
                }
                scenicType.add(t);
            }
        }
        return scenicType;
    }

    public static ArrayList<EType> initCities(Activity activity,boolean bLevel){
        ArrayList<EType> types;
        // A non-empty cache is used on its own. If it fails to parse or is an empty array, the
        // result is null, with no fallback to the resource array.
        if(HelpUtils.isnotNull(SpFile.getString("cities"))){
            types=initCities(SpFile.getString("cities"),bLevel);
        }
        else{
            String[] citiess=activity.getResources().getStringArray(R.array.cities);
            types=new ArrayList<>();
            if(bLevel){
                EType type=new EType();
                type.setKey(strCity);
                type.setSelect(true);
                type.setValue("");
                types.add(type);
            }
            for(int i=0,size=citiess.length;i<size;i++){
                EType t=new EType();
                t.setSelect(false);
                // Each resource entry must contain "-": the part before it becomes the label and
                // the part after it the value. An entry without it throws
                // ArrayIndexOutOfBoundsException, which is not caught here.
                t.setKey(citiess[i].split("-")[0]);
                t.setValue(citiess[i].split("-")[1]);
                types.add(t);
            }
        }
        return types;
    }
    private static ArrayList<EType> initCities(String citiJson,boolean bLevel){
        ArrayList<EType> citiess;
        try{
            JSONArray json=new JSONArray(citiJson);
            if(json!=null && json.length()>=1){
                citiess=new ArrayList<>();
                // With bLevel, a leading strCity entry is selected and every city starts
                // unselected. Without bLevel, the first city is selected instead.
                if(bLevel){
                    EType type=new EType();
                    type.setKey(strCity);
                    type.setSelect(true);
                    type.setValue("");
                    citiess.add(type);
                }
                for(int i=0,size=json.length();i<size;i++){
                    JSONObject jj=json.getJSONObject(i);
                    EType c=new EType();
                    if(bLevel){
                        c.setSelect(false);
                    }
                    else{
                        if(i==0){
                            c.setSelect(true);
                        }
                        else{
                            c.setSelect(false);
                        }
                    }
                    c.setKey(jj.getString("cityname"));
                    c.setValue(jj.getString("region"));
                    citiess.add(c);
                }
            }
            else{
                citiess=null;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            citiess=null;
        }
        return citiess;
    }

    //所有的类型：1酒店 2旅行社 3景区 4领队 其他导游
    public static ArrayList<EType> initTypes(Activity activity,int code,String strField,boolean bLevel){
        String saveFiled;
        // Maps code to the SpFile key that holds that type's filter list. Any code other than 1 to
        // 4 falls through to the guide key.
        if(code==1){
            saveFiled=Constant.FILTER4HOTEL;
        }
        else if(code==2){
            saveFiled=Constant.FILTER4AGENCY;
        }
        else if(code==3){
            saveFiled=Constant.FILTER4SCENERY;
        }
        else if(code==4){
            saveFiled=Constant.FILTER4LEADER;
        }
        else{
            saveFiled=Constant.FILTER4GUIDE;
        }
        if(HelpUtils.isnotNull(SpFile.getString(saveFiled))){
            return initTypes(SpFile.getString(saveFiled),code,strField,bLevel);
        }
        else{
            return null;
        }
    }
    private static ArrayList<EType> initTypes(String typeJson,int code,String strField,boolean bLevel){
        ArrayList<EType> types;
        try{
            JSONArray json=new JSONArray(typeJson);
            if(json!=null && json.length()>=1){
                types=new ArrayList<>();
                if(bLevel){
                    EType type=new EType();
                    type.setKey("不限");
                    // The 不限 entry is selected only when strField is empty.
                    type.setSelect(!HelpUtils.isnotNull(strField));
                    type.setValue("");
                    types.add(type);
                }
               int size=json.length();
                for(int i=0; i < size; i++){
                    JSONObject jj=json.getJSONObject(i);
                    EType c=new EType();
                    // A row is selected when strField equals its field. Code 3 reads slevel and
                    // every other code reads type, for selection, key and value alike.
                    c.setSelect(HelpUtils.isnotNull(strField) &&
                                    strField.equals(jj.getString(code==3?"slevel":"type"))

                            );
                    // Without bLevel, the first row is forced selected whatever strField is. With
                    // rows A and B and strField "B", both end up selected, and getTypeId gives
                    // "A,B".
                    if(!bLevel && i==0){
                        c.setSelect(true);
                    }

                    c.setKey(jj.getString(code==3?"slevel":"type"));
                    c.setValue(jj.getString(code==3?"slevel":"type"));
                    types.add(c);
                }
            }
            else{
                types=null;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            types=null;
        }
        return types;
    }

    //拼接所有选中项的value，以逗号分隔
    public static String getTypeId(ArrayList<EType> types){
        String trueValue="";
        try{
            if(types!=null){

                for(int i=0,size=types.size();i<size;i++){
                    // Each selected value is appended with a trailing comma, so values "" and "x",
                    // both selected, give ",x,".
                    trueValue+=types.get(i).isSelect()? types.get(i).getValue()+",":"";
                }
                // Drops the final comma, turning ",x," into ",x". When nothing is selected the
                // string is empty and substring(0,-1) throws; the empty catch swallows it, and ""
                // is returned, as it is for a null list.
                trueValue=trueValue.substring(0,trueValue.length()-1);
            }
        }
        catch(Exception e){

        }
        return trueValue;
    }


}
