/*
 * Holds one scanned media entry: its id, title, path, MIME type and size as text, plus an optional
 * date, a checked flag and a file type. MediaManagerAdapter reads checked as 1 for selected and 0
 * otherwise. getFileType derives the type from the path when none is set and caches it in the
 * field.
 */
package com.belrivo.beacenov.Adapter;

import com.belrivo.beacenov.util.FileUtils;
import com.belrivo.framework.utils.StringUtils;

public class MediaInfo
{

    public long id;

    public String title;

    public String path;

    public String mimeType;

    public String dataSize;

    public String date;

    /**
     * Starts at 0, and only the value 1 counts as selected in MediaManagerAdapter.
     */
    protected int checked;

    protected String fileType;

    public MediaInfo(long id, String title, String path, String mimeType, String dataSize)
    {
        this.id = id;
        this.title = title;
        this.path = path;
        this.mimeType = mimeType;
        this.dataSize = dataSize;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDataSize()
    {
        return dataSize;
    }

    public void setDataSize(String dataSize)
    {
        this.dataSize = dataSize;
    }

    public int getChecked()
    {
        return checked;
    }

    public void setChecked(int checked)
    {
        this.checked = checked;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getFileType()
    {
        // A set type is returned as is; otherwise it is derived from path and stored. If the
        // derived value is empty, it is derived again on the next call.
        if (!StringUtils.isEmpty(fileType))
            return fileType;
        else
            return fileType = FileUtils.getFileType(path);
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

}
