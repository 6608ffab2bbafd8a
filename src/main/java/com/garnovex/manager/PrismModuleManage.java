/*
 * Keeps the list of prism templates, each a PrismBean holding a name and a constant, and mirrors
 * it to prismModule.json in external storage. The single instance loads the file once. It falls
 * back to four built-in templates when the folder, the file or its JSON is missing or unusable,
 * gives the first four entries localized names and saves at once. add, delete, update and
 * updateSelected change the in-memory list and then call save, whose boolean becomes their result.
 * indexSelected tracks the position of the bean flagged as selected and is kept in step by delete
 * and updateSelected.
 */
package com.garnovex.manager;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garnovex.topdevice.FileManage;
import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class PrismModuleManage {
    private static final String folderPath = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_surveystarExpand";
    private static final String FILE_NAME = "prismModule.json";
    private static PrismModuleManage manage = null;
    /**
     * Final, so updateLists refills this same list instead of replacing it. getPrismBeans returns
     * this list itself, so changes callers make to it act on the manager's data without being
     * saved.
     */
    private final ArrayList<PrismBean> prismBeans;
    /**
     * Position of the selected bean; starts at 0 and keeps its value when the loaded list has no
     * selected flag.
     */
    private int indexSelected = 0;

    /**
     * Saving right after loading writes the defaults to disk the first time, so later loads find
     * the file when that write succeeds.
     */
    private PrismModuleManage() {
        prismBeans = loadPrismBeans();
        refreshPrismName();
        save();
    }

    /**
     * Besides building the four defaults with the first one selected, this resets indexSelected to
     * 0 and writes the first default's constant into survey parameter record 1: -0.03 times 1000
     * gives IPsm = -30.
     */
    private ArrayList<PrismBean> getDefaultModule() {
        ArrayList<PrismBean> result = new ArrayList<>();
        result.add(new PrismBean(StringUtils.getString(R.string.Southern_circular_prism), -0.030f, 1, "default", true));
        result.add(new PrismBean(StringUtils.getString(R.string.Leica_circular_prism), -0.0344f, 1, "default", false));
        result.add(new PrismBean(StringUtils.getString(R.string.Leica360_prism), -0.0113f, 1, "default", false));
        result.add(new PrismBean(StringUtils.getString(R.string.L_shaped_small_prism), -0.0254f, 1, "default", false));
        indexSelected = 0;
        Parmas surveyParams = ContentProviderManager.query(1);
        surveyParams.IPsm = -0.03f * 1000;
        ContentProviderManager.Instance(null).update(1, surveyParams);
        return result;
    }

    /**
     * Lazy creation; reset sets manage back to null so the next call here reloads from the file.
     */
    public static PrismModuleManage getInstance() {
        if (manage == null) {
            synchronized (PrismModuleManage.class) {
                if (manage == null) {
                    manage = new PrismModuleManage();
                }
            }
        }
        return manage;
    }

    /**
     * Validates by parsing the string back with Gson; only a JsonSyntaxException counts as
     * invalid.
     */
    private boolean isJSON(String str) {
        boolean result = false;
        try {
            Gson gson = new Gson();
            gson.fromJson(str, Object.class);
            result = true;
        } catch (com.google.gson.JsonSyntaxException ex) {
            result = false;
        }
        return result;
    }

    /**
     * A missing folder gives the defaults directly. A missing file inside an existing folder
     * throws FileNotFoundException, which the catch logs and then turns into the defaults.
     */
    private ArrayList<PrismBean> loadPrismBeans() {
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            return getDefaultModule();
        } else {
            File file = new File(folderFile, FILE_NAME);
            FileInputStream fis = null;
            BufferedReader br = null;
            StringBuilder stringBuilder = new StringBuilder();
            ArrayList<PrismBean> prismBeans = null;
            try {
                fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
                Gson gson = new Gson();
                prismBeans = gson.fromJson(stringBuilder.toString(), new TypeToken<ArrayList<PrismBean>>() {
                }.getType());

                // A null result (empty or JSON null content) and an empty array both fall back to
                // the defaults, each with its own log message.
                if (prismBeans == null || prismBeans.size() == 0) {
                    String message = prismBeans == null ? "文件被损坏" : "模板为0";
                    FileManage.saveLog("TS 棱镜json文件更新异常", message, "jsonPrismError.txt", false);
                    prismBeans = getDefaultModule();
                } else {
                    int index = 0;
                    // The first bean flagged as selected sets indexSelected; if none is flagged,
                    // the earlier value stays.
                    for (PrismBean prismBean : prismBeans) {
                        if (prismBean.isSelected()) {
                            indexSelected = index;
                            break;
                        }
                        index++;
                    }
                }

                // Only lists with at least four entries are renamed; positions 0 to 3 hold the
                // built-in templates and get the localized names.
                if (prismBeans.size() >= 4) {
                    prismBeans.get(0).setName(StringUtils.getString(R.string.Southern_circular_prism));
                    prismBeans.get(1).setName(StringUtils.getString(R.string.Leica_circular_prism));
                    prismBeans.get(2).setName(StringUtils.getString(R.string.Leica360_prism));
                    prismBeans.get(3).setName(StringUtils.getString(R.string.L_shaped_small_prism));
                }
                return prismBeans;
            } catch (IOException | JsonSyntaxException e) {
                FileManage.saveLog("TS 棱镜json文件更新异常", e.getMessage(), "jsonPrismError.txt", false);
                prismBeans = getDefaultModule();
            } finally {
                // Closing the reader also closes the stream beneath it, so fis is closed directly
                // only when the reader was never created.
                try {
                    if (br != null) {
                        br.close();
                    } else if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return prismBeans;
        }
    }

    /**
     * Creates the folder if needed, serializes the whole list, checks the JSON by parsing it back
     * and overwrites the file. getFD().sync() forces the bytes to storage before true is returned;
     * any failure is logged and returns false.
     */
    private boolean save() {
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        File file = new File(folderFile, FILE_NAME);
        String message = null;
        Gson gson = new Gson();
        String value = gson.toJson(prismBeans);
        if (isJSON(value)) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(value.getBytes());
                outputStream.getFD().sync();
                return true;
            } catch (IOException e) {
                message = e.getMessage();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            message = "获取json字符串失败," + value;
        }
        FileManage.saveLog("TS 棱镜json文件更新异常", message, "jsonPrismError.txt", false);
        return false;
    }


    /**
     * ArrayList.add returns true, so the result is whatever save returns; the bean stays in the
     * list even when saving fails.
     */
    public boolean add(PrismBean prismBeans) {
        return this.prismBeans.add(prismBeans) && save();
    }

    /**
     * Trace with 4 beans and indexSelected 3: deleting index 1 shifts indexSelected to 2, which
     * still points at the same bean. Deleting index 3 leaves 3 beans, so indexSelected moves to 2
     * and that bean is flagged selected. An index at or beyond the size returns false without
     * saving.
     */
    public boolean delete(int index) {
        if (this.prismBeans.size() <= index) {
            return false;
        }
        if (index < indexSelected) {
            indexSelected--;
        }
        this.prismBeans.remove(index);
        if (indexSelected >= this.prismBeans.size() && indexSelected > 0) {
            indexSelected = this.prismBeans.size() - 1;
            this.prismBeans.get(indexSelected).setSelected(true);
        }
        return save();
    }


    public int getIndexSelected() {
        return indexSelected;
    }


    public ArrayList<PrismBean> getPrismBeans() {
        return prismBeans;
    }

    public void refreshPrismName() {
        if (prismBeans != null && prismBeans.size() >= 4) {
            prismBeans.get(0).setName(StringUtils.getString(R.string.Southern_circular_prism));
            prismBeans.get(1).setName(StringUtils.getString(R.string.Leica_circular_prism));
            prismBeans.get(2).setName(StringUtils.getString(R.string.Leica360_prism));
            prismBeans.get(3).setName(StringUtils.getString(R.string.L_shaped_small_prism));
        }
    }

    /**
     * Only drops the static reference; objects already held keep working on their own list.
     */
    public void reset() {
        manage = null;
    }

    /**
     * Changes only the index: no bean flags change and nothing is saved.
     */
    public void setIndexSelected(int index) {
        this.indexSelected = index;
    }

    /**
     * Replaces in place, so an index outside the list throws IndexOutOfBoundsException before
     * anything is saved.
     */
    public boolean update(int index, PrismBean prismBeans) {
        this.prismBeans.set(index, prismBeans);
        return save();
    }

    /**
     * Reloads from the file into the same list object without saving; when loading falls back to
     * the defaults, indexSelected is also reset to 0.
     */
    public void updateLists() {
        this.prismBeans.clear();
        this.prismBeans.addAll(loadPrismBeans());
    }

    /**
     * The old flag is cleared before the new one is set. If index equals oldIndex, that bean stays
     * selected and indexSelected points at it.
     */
    public boolean updateSelected(int index, int oldIndex) {
        PrismBean prismBean = prismBeans.get(oldIndex);
        prismBean.setSelected(false);
        this.prismBeans.set(oldIndex, prismBean);
        PrismBean selectPrismBean = prismBeans.get(index);
        selectPrismBean.setSelected(true);
        prismBeans.set(index, selectPrismBean);
        indexSelected = index;
        return save();
    }
}
