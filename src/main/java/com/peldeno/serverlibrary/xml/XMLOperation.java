package com.peldeno.serverlibrary.xml;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;
import android.widget.Toast;

import com.garnovex.register.RegisterManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XMLOperation {

    public static void Code(Context DIS , String fileNameXML){
        //读取xml设备软件的授权码，首先需要获得File
        String strPathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android";
        strPathFile = strPathFile + "/" +fileNameXML;
        if(strPathFile.length() == 0)
            return;

        File sourceFile = new File(strPathFile);
        // A missing file is a silent no-op: nothing is registered and nothing is thrown.
        if (sourceFile.exists() == false)
            return;

        InputStream inputStream;
        inputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

        SAXParser parser;
        try {
            parser = SAXParserFactory.newInstance().newSAXParser();
            XMLContentHandler xmlHelper = new XMLContentHandler();
            parser.parse(inputStream,xmlHelper);
            inputStream.close();

            // The value is the text last seen inside a code element of the file.
            String strCode = xmlHelper.getHandlerCode();
            RegisterManage.GetInstance(DIS).Register(strCode);

            // The file is deleted only after parsing and registration both return. A later call
            // with the same name then stops at the exists check, while a parse failure leaves the
            // file in place.
            sourceFile.delete();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the target path in a toast, creates any missing parent directories, and then
     * overwrites the file, because FileOutputStream truncates an existing file.
     */
    public static void New(Context DIS , String sn,String fileNameXML, SystemInfo systemInfo){
         //新建XML文件的代码就做在这
        XmlSerializer serializer = Xml.newSerializer();  //使用Pull解析器生成器

        String strPathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android";
        strPathFile = strPathFile + "/" + fileNameXML;
        Toast.makeText(DIS, strPathFile, Toast.LENGTH_SHORT).show();

        File file = new File(strPathFile);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()){
            parentDir.mkdirs();
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // UTF-8 is given to setOutput, which encodes the bytes, and to startDocument, which
            // writes it into the XML declaration. The null standalone argument leaves that
            // attribute out.
            serializer.setOutput(outputStream, "UTF-8");  //设置文件生成路径
            serializer.startDocument("UTF-8", null);//编码格式，xml是否以standalone开始

            // The newline and tab text calls only lay the file out as one child per indented line.
            // When the file is read back, XMLContentHandler ignores this whitespace because it
            // lies between tags or directly inside systeminfo.
            serializer.text("\n");

            serializer.startTag(null, "systeminfo");
            serializer.text("\n");


            serializer.text("\t");
            serializer.startTag(null, "sn");
            serializer.text(systemInfo.getSn());
            serializer.endTag(null,"sn");
            serializer.text("\n");

            serializer.text("\t");
            serializer.startTag(null, "MotherBoardSN");
            serializer.text(systemInfo.getMotherBoardSN());
            serializer.endTag(null,"MotherBoardSN");
            serializer.text("\n");

            serializer.text("\t");
            serializer.startTag(null, "code");
            serializer.text(systemInfo.getCode());
            serializer.endTag(null,"code");
            serializer.text("\n");

            serializer.endTag(null,"systeminfo");

            serializer.endDocument();
            outputStream.close();

            // Runs only after every write and the close have succeeded; any IOException skips it.
            Toast.makeText(DIS,"\u93b4\u612c\u59db\u9422\u71b8\u579aconfig.xml",Toast.LENGTH_SHORT).show();

        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * The destination is always the Android folder plus fileNameSourUse. dir is only ensured to
     * exist, and mkdir creates just its last path level.
     */
    public static void copyFromAssets(Context DIS,String assetsFile,String dir,String fileNameSourUse){
        String strPathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android";
        strPathFile = strPathFile + "/" +fileNameSourUse;

        File destFile = new File(dir);
        if(!destFile.exists())
        {
            destFile.mkdir();
        }
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            File dstFile = new File(strPathFile);
            // An existing copy is never overwritten, so a changed asset does not replace a file
            // copied earlier.
            if(!dstFile.exists())
            {
                myInput = DIS.getResources().getAssets().open(assetsFile);
                myOutput = new FileOutputStream(strPathFile);

                // Copies in 7 KiB blocks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[7 * 1024];
                int length;

                while ((length = myInput.read(buffer)) > 0)
                {
                    myOutput.write(buffer, 0, length);
                }

                // The finally block below closes both streams again on every path, including when
                // an exception interrupts the copy.
                myOutput.close();
                myInput.close();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        } finally {
            try {
                if (myOutput != null) myOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (myInput != null) myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
