/*
 * Keeps one shared, lazily created list of learned points, loaded from learnPoint.json in
 * FileManage's directory. Every add, delete or update rewrites the whole file as JSON. Callers
 * change beans taken from getPointBeans directly and then call update to save them. reset drops
 * the instance, so the next getInstance reads the file again.
 */
package com.garnovex.endurance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnovex.topdevice.FileManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LearnPointManager {
    private static LearnPointManager learnPointManager;
    private List<LearnPointBean> pointBeans;
    private static final String FILE_NAME="learnPoint.json";

    private LearnPointManager(){
        pointBeans=loadLearnPoints();
    }

    public static LearnPointManager getInstance(){
        if(learnPointManager==null){
            learnPointManager = new LearnPointManager();
        }
        return learnPointManager;
    }

    private List<LearnPointBean> loadLearnPoints(){
        List<LearnPointBean> pointBeans=new ArrayList<>();
        File dir = new File(FileManage.GetInstance().getFilePathString());
        // A missing directory gives an empty list; a missing file throws FileNotFoundException,
        // which is caught, so the list again stays empty.
        if (!dir.exists()) {
            return pointBeans;
        } else {
            File file = new File(dir,FILE_NAME);
            StringBuffer buffer=new StringBuffer();
            try (FileInputStream fis = new FileInputStream(file)) {

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                    String line = "";
                    // Lines are joined without separators, which JSON does not need.
                    while ((line = bufferedReader.readLine()) != null) {
                        buffer.append(line);
                    }


                Gson gson = new Gson();
                pointBeans = gson.fromJson(buffer.toString(), new TypeToken<ArrayList<LearnPointBean>>() {}.getType());
                // Gson returns null for an empty file, so an empty list takes its place.
                if (pointBeans == null) {
                    pointBeans = new ArrayList<>();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return pointBeans;
    }


    private void save(){
        File dir = new File(FileManage.GetInstance().getFilePathString());
        // Without the directory nothing is written, and changes live only in memory until the
        // process ends.
        if (!dir.exists()) {
            return;
        }
        File file = new File(dir,FILE_NAME);
        if(file.exists()){
            file.delete();
        }
        Gson gson = new Gson();
        String json =gson.toJson(pointBeans);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Written in the platform default charset, the same one the InputStreamReader in
            // loadLearnPoints reads with.
            fos.write(json.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void add(LearnPointBean bean){
        pointBeans.add(bean);
        save();
    }

    public void delete(LearnPointBean bean){
        // LearnPointBean does not override equals, so only the identical object is removed.
        pointBeans.remove(bean);
        save();
    }


    /**
     * Returns the live list, not a copy, so callers' changes go straight into it.
     */
    public List<LearnPointBean> getPointBeans() {
        return pointBeans;
    }

    public void reset(){
        // Only clears the static reference; anyone still holding the old list keeps it, and the
        // next getInstance loads a new list from disk.
        learnPointManager=null;
    }


    /**
     * Saves changes made directly to beans already in the list.
     */
    public void update() {
        save();
    }
}
