/*
 * Writes a PDF table of evapotranspiration or irrigation records to the Phule_Irrigation/Reports
 * folder on external storage. The section number chosen in the constructor drives every step.
 * getHeaderTitle picks the heading, getHeaderNames picks the column headers and thus the table
 * width, and createPDFReport picks where rows come from: the caller's list of maps, a SparseArray
 * holding one online result, or a content provider query. Each constructor fills only the state
 * its section needs; the list constructor leaves the context unset, and only the (Context, int)
 * constructor reads the saved location name.
 */
package net.calneno.modified_pis;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import harmony.java.awt.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ETr_Reports {
    /**
     * Location name from preferences, used as the irrigation report's query filter and title; null
     * unless the (Context, int) constructor ran.
     */
    String frmName ;
    Context mContext;
    ArrayList<HashMap<String, String>> list = null;
    /**
     * Initial headers; createPDFReport replaces them with getHeaderNames() before any cell is
     * written.
     */
    String[] execl_col_names = { "Day of year", "Wind Speed (km/hr)", "Maximum Temperature ()", "Minimum Temperature ()", "Maximum Relative Humidity (%)", "Minimum Relative Humidity (percent)", "Sunshine Hours (Hrs)", "Evaporation (mm/day)", "ETr (mm)" };
    /**
     * Defaults to the all-methods section, which the list-only constructor relies on.
     */
    int sectionNo=Constants.Section_ETr_By_All;
    /**
     * Online result keyed by small integers: keys 3 to 10 fill the data row, and keys 1, 2 and 11
     * go into the title.
     */
    SparseArray<String> result;
    boolean isMarathi=false;
    /**
     * Keeps caller-supplied rows for the default section; no context is stored, so only paths that
     * never touch mContext can run here.
     */
    public ETr_Reports(ArrayList<HashMap<String, String>> n_list){
        this.list = n_list;
    }
    /**
     * Used for the online section, where the SparseArray supplies both the single data row and the
     * title values.
     */
    public ETr_Reports(Context context,int selectedSection,SparseArray<String> selectedArray){
        this.result = selectedArray;
        mContext=context;
        sectionNo=selectedSection;
        getSelectedlanguage();
    }
    /**
     * Reads location_name from default shared preferences, with an empty string as default, for
     * the irrigation report's filter and title.
     */
    public ETr_Reports(Context context,int selectedSection){
        mContext=context;
        sectionNo=selectedSection;
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        frmName= sPrefs.getString("location_name", "");
        getSelectedlanguage();
    }

    /**
     * The language preference is stored as a string defaulting to "1"; only 2 sets isMarathi, and
     * a non-numeric value makes parseInt throw.
     */
    private void getSelectedlanguage(){
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        int languageSelected = Integer.parseInt(sPrefs.getString("languages", "1"));
        if(languageSelected==2){
            isMarathi=true;
        }
    }
    /**
     * Creates the folder and file if needed, opens a PdfWriter over the file, then adds a title
     * paragraph and a table whose first row holds cyan header cells. Any exception along the way,
     * including a null list or cursor, is caught and reported as false. The document is closed in
     * finally either way, and a file already created stays on disk.
     */
    public boolean createPDFReport(){
        boolean isCreated=false;
        String fileName=Constants.getFileName(sectionNo);
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Phule_Irrigation" +
                File.separator + "Reports" + File.separator;
        Document document=new Document();
        FileOutputStream fOut=null;
        try{
            File dir = new File(folderPath);
            if(!dir.exists())
                dir.mkdirs();

            File file = new File(dir,fileName);
            if(!file.exists()){
                file.createNewFile();
            }
            // FileOutputStream truncates the file, so a new report replaces the previous one with
            // the same section file name.
            fOut = new FileOutputStream(file);
            PdfWriter.getInstance(document,fOut);
            document.open();
            //creating paragraph for main heading
            Paragraph main=new Paragraph(getHeaderTitle());
            Font newFont=new Font(Font.HELVETICA);
            newFont.setSize(70);
            newFont.setStyle(Font.BOLD);
            newFont.setStyle(Font.UNDERLINE);
            main.setAlignment(Element.ALIGN_CENTER);
            main.setSpacingAfter(new Float(10));
            main.setFont(newFont);

            //creating table for values and its corresponding values
            PdfPTable table=new PdfPTable(getHeaderNames().length);
            Font font = new Font(Font.HELVETICA);
            font.setSize(30);
            // Reassigned so the loops below count by the section's own headers rather than the
            // field's initial nine.
            execl_col_names = getHeaderNames();
            for(int i=0;i<execl_col_names.length;i++){
                Phrase phrase=new Phrase(execl_col_names[i]);
                phrase.setFont(font);
                PdfPCell cell= new PdfPCell(phrase);
                cell.setBorder(Rectangle.TOP |Rectangle.RIGHT |Rectangle.BOTTOM | Rectangle.LEFT);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(Color.CYAN);
                table.addCell(cell);
            }
            // The default label sits before other case labels, but Java still matches each named
            // case first and uses default only for unlisted sections; every branch ends in break.
            switch (sectionNo) {
                case Constants.Section_ETr_By_All:
                    // Each map holds its cells under keys rec1 to recN, one per header; with the
                    // nine default headers that is rec1 to rec9.
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < execl_col_names.length; j++) {
                            Phrase phrase=new Phrase(list.get(i).get("rec" + (j + 1)));
                            phrase.setFont(font);
                            PdfPCell cell= new PdfPCell(phrase);
                            cell.setBorder(Rectangle.TOP |Rectangle.RIGHT |Rectangle.BOTTOM | Rectangle.LEFT);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            table.addCell(cell);
                        }
                    }
                    break;
                default:
                    // Reads all rows of the section's table sorted by selected_date and writes
                    // every node name from getNodes except the last as a column.
                    Cursor sectionCursor= mContext.getContentResolver().query(Constants.getContentUri(sectionNo),null, null, null, "selected_date");
                    while(sectionCursor.moveToNext()){
                        for(int i=0;i<Constants.getNodes(sectionNo).size() -1;i++){
                            Phrase phrase=new Phrase(sectionCursor.getString(sectionCursor.getColumnIndex(Constants.getNodes(sectionNo).get(i))));
                            phrase.setFont(font);
                            PdfPCell cell= new PdfPCell(phrase);
                            cell.setBorder(Rectangle.TOP |Rectangle.RIGHT |Rectangle.BOTTOM | Rectangle.LEFT);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            table.addCell(cell);
                        }
                    }
                    sectionCursor.close();
                    break;
                case Constants.Section_Result_Details:
                        // Writes only rows whose location_name matches the saved location and
                        // leaves out the last eight node names, so getNodes for this section must
                        // hold eight more names than the seven headers.
                        Cursor resultCursor=mContext.getContentResolver().query(Constants.getContentUri(Constants.Section_Result_Details), null,"location_name=?",new String[]{String.valueOf(frmName)}, null);
                        while(resultCursor.moveToNext()){
                            for(int i=0;i<Constants.getNodes(sectionNo).size() -8;i++){
                                Phrase phrase=new Phrase(resultCursor.getString(resultCursor.getColumnIndex(Constants.getNodes(sectionNo).get(i))));
                                phrase.setFont(font);
                                PdfPCell cell= new PdfPCell(phrase);
                                cell.setBorder(Rectangle.TOP |Rectangle.RIGHT |Rectangle.BOTTOM | Rectangle.LEFT);
                                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                table.addCell(cell);
                            }
                        }
                        resultCursor.close();
                    break;
                case Constants.Section_Online:
                    // Writes one row: with the eight online headers, i runs from 1 to 8 and reads
                    // result keys 3 to 10.
                    for (int i = 1; i <= execl_col_names.length; i++) {
                        Phrase phrase = new Phrase(result.get(i+2));
                        phrase.setFont(font);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setBorder(Rectangle.TOP | Rectangle.RIGHT | Rectangle.BOTTOM | Rectangle.LEFT);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        table.addCell(cell);
                    }
                    break;
                case Constants.Section_LocationAndEtr:
                    // Uses the same date-sorted query as the default branch, but columns come from
                    // getLocationReportNodes and every one of them is written.
                    Cursor locationEtrCursor= mContext.getContentResolver().query(Constants.getContentUri(sectionNo),null, null, null, "selected_date");
                    while(locationEtrCursor.moveToNext()){
                        for (int i = 0; i < Constants.getLocationReportNodes(sectionNo).size(); i++) {
                            Phrase phrase = new Phrase(locationEtrCursor.getString(locationEtrCursor.getColumnIndex(Constants.getLocationReportNodes(sectionNo).get(i))));
                            phrase.setFont(font);
                            PdfPCell cell = new PdfPCell(phrase);
                            cell.setBorder(Rectangle.TOP | Rectangle.RIGHT | Rectangle.BOTTOM | Rectangle.LEFT);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            table.addCell(cell);
                        }
                    }
                    locationEtrCursor.close();
                    break;
            }
            // Title and table are added only after every row is filled, so a failure while reading
            // rows adds neither.
            document.add(main);
            document.add(table);

            isCreated=true;
        }catch (Exception e){
            isCreated=false;
        }finally {
            document.close();
        }
        return isCreated;
    }
    /**
     * Returns the header labels for the current section. The Penman, Hargreaves and online headers
     * read temperature labels from string resources and so need mContext. The initial eight-slot
     * array is always replaced because the switch has a default.
     */
    private String[] getHeaderNames(){
        String[] exclCols=new ArrayList<String>().toArray(new String[8]);
        switch (sectionNo) {
            default:
                exclCols = new String[]{"Day of year",
                        "Wind Speed (m/sec)",
                        "Maximum Temperature (c)", "Minimum Temperature (c)",
                        "Maximum Relative Humidity (%)",
                        "Minimum Relative Humidity (%)",
                        "Sunshine Hours (Hrs)",
                        "Evaporation (mm/day)",
                        "ETr (mm)"};
                break;
            case Constants.Section_Penmon:
                exclCols = new String[]{"Day of year",  "Wind Speed (m/sec)",mContext.getString(R.string.maxTemp),
                        mContext.getString(R.string.minTemp),
                        "Maximum Relative Humidity (%)",
                        "Minimum Relative Humidity (%)",
                        "Sunshine Hours (Hrs)",
                        "ETr (mm)"};
                break;
            case Constants.Section_Hargreves:
                exclCols = new String[]{"Day of year", mContext.getString(R.string.maxTemp)
                        , mContext.getString(R.string.minTemp) , "ETr (mm)"};
                break;
            case Constants.Section_Result_Details:
                exclCols = new String[]{"Irrigation Date","Previous Irrigation Date",
                        "ETr",
                        "ETC",
                        "Rainfall",
                        "WR",
                        "IR"};
                break;
            case Constants.Section_LocationAndEtr:
                exclCols = new String[]{"Location",
                        "Date",
                        "Etr"};
                break;
            case Constants.Section_Online :
                exclCols = new String[]{"Day of year",
                        "Wind Speed (m/sec)",
                        mContext.getString(R.string.maxTemp),
                        mContext.getString(R.string.minTemp),
                        "Maximum Relative Humidity (%)",
                        "Minimum Relative Humidity (%)",
                        "Sunshine Hours (Hrs)",
                        "ETr (mm)"};
                break;
        }
        return exclCols;
    }
    /**
     * Builds the online title from result keys 11, 1 and 2 and the irrigation title from frmName;
     * any section not listed gets an empty string.
     */
    private String getHeaderTitle(){
        String sectionTitles = "";
        switch (sectionNo) {
            case Constants.Section_Penmon:
                sectionTitles = "Penman Monteith ETr Reports";
                break;
            case Constants.Section_Hargreves:
                sectionTitles = "Hargreaves Samani ETr Reports";
                break;
            case Constants.Section_Online:
                sectionTitles= result.get(11)+" Online ETr Reports ("+result.get(1)+","+result.get(2)+")";
                break;
            case Constants.Section_Result_Details:
                sectionTitles= "Irrigation Report for "+frmName;
                break;
            case Constants.Section_ETr_By_All:
                sectionTitles = "ETr Reports";
                break;
            case Constants.Section_LocationAndEtr :
                sectionTitles = "Saved Location ETr Reports";
                break;
        }
        return sectionTitles;
    }
}
