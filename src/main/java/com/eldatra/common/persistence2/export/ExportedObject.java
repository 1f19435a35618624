/*
 * Holds one exported object's absolute key together with named file contents, storing each file as
 * a Base64 string in a map keyed by relative path and decoding it back to bytes when read. The
 * relative and owner keys are not stored but derived from the absolute key on every call.
 */
package com.eldatra.common.persistence2.export;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.util.misc.EncodeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExportedObject
{
    private Key m_absoluteKey;
    private Map<String, String> m_relativePathToEncodedFileContentMap;

    public ExportedObject(Key absoluteKey)
    {
        m_absoluteKey = absoluteKey;
        m_relativePathToEncodedFileContentMap = new HashMap<String, String>();
    }

    public Key getAbsoluteKey()
    {
        return m_absoluteKey;
    }

    public Key getRelativeKey()
    {
        return getAbsoluteKey().getRelativeKey();
    }

    public Key getOwnerKey()
    {
        return getAbsoluteKey().getOwnerKey();
    }

    /**
     * A null content is stored as a null map entry, so the path still appears in getRelativePaths
     * while getFileContent returns null for it; adding the same path again replaces the earlier
     * content.
     */
    public void addFileContent(String relativePath, byte[] fileContentOrNull)
    {
        String encodedFileContent = null;
        if (fileContentOrNull != null)
        {
            encodedFileContent = EncodeUtil.encodeBase64(fileContentOrNull);
        }
        m_relativePathToEncodedFileContentMap.put(relativePath, encodedFileContent);
    }

    public byte[] getFileContent(String relativePath)
    {
        byte[] fileContent = null;
        String encodedFileContent = m_relativePathToEncodedFileContentMap.get(relativePath);
        if (encodedFileContent != null)
        {
            fileContent = EncodeUtil.decodeBase64ToBytes(encodedFileContent);
        }
        return fileContent;
    }

    public Set<String> getRelativePaths()
    {
        return m_relativePathToEncodedFileContentMap.keySet();
    }

}
