/*
 * Matches a list-valued model element and carries the per-list state used to export and import its
 * items: the child tag and id attribute of each item, an optional filter set of ids, an id
 * collector and duplicate-id records. During a collect pass (isCollectIDs true) the add, remove,
 * skip and replace calls feed the collector and the duplicate records. With collection off those
 * calls do nothing, and checkSkipped instead replays the records to decide which occurrences to
 * drop. clear resets the duplicate records and the collector before the base clear.
 */
package com.dorroto.sbr;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class ListModelMatcher extends ModelMatcher
{
    private String childTagName;
    private String idAttr;
    private Set filterSet;
    private IDCollector idCollector;
    private boolean isCollectIDs;
    
    /**
     * Import mode sent along with the import request.
     */
	private String importMode = "merge_all";

    ListModelMatcher(String id,
                     String description,
                     String namespaceURI,
                     String localName,
                     String qname,
                     String childTagName,
                     String idAttr,
                     Element model) throws Exception
    {
        super(id, description, namespaceURI, localName, qname, model);
        this.idAttr = idAttr;
        this.childTagName = childTagName;
    }
    
    String getChildTagName()
    {
        return childTagName;
    }
    
    ListModelMatcher asListModelMatcher()
    {
        return this;
    }
    
    String getImportMode()
    {
        return importMode;
    }
    
    void setImportMode(String importMode)
    {
        this.importMode = importMode;
    }
    
    boolean getDoExport()
    {
        Set filterSet = getFilterSet();
        // Export needs a non-empty filter set; a null set and an empty set both mean nothing of
        // this list is requested.
        if (filterSet == null || filterSet.isEmpty())
        {
            // do not export if no filters specified
            return false;
        }
        return true;
    }

    String getIDAttr()
    {
        return idAttr;
    }

    Set getFilterSet()
    {
        return filterSet;
    }
    
    void setFilterSet(Set filterSet)
    {
        this.filterSet = filterSet;
    }
    
    boolean isFilterIDs()
    {
        // A non-null filter set, even an empty one, counts as filtering; getDoExport, by contrast,
        // also requires it to be non-empty.
        return (filterSet != null);
    }

    IDCollector getIDCollector()
    {
        return idCollector;
    }

    void setIDCollector(IDCollector idCollector)
    {
        this.idCollector = idCollector;
    }
    
    void setIDCollector(IDCollector idCollector, boolean isCollectIDs)
    {
        setIDCollector(idCollector);
        setCollectIDs(isCollectIDs);
    }
    
    boolean isCollectIDs()
    {
        return isCollectIDs;
    }
    
    void setCollectIDs(boolean isCollectIDs)
    {
        this.isCollectIDs = isCollectIDs;
    }
    
    boolean containsID(String id)
    {
        // Outside a collect pass the collector is not consulted, so every id reads as absent.
        if (isCollectIDs())
        {
            return idCollector.contains(id);
        }
        return false;
    }
    
    void removeID(String id)
    {
        // Removal, like add, reaches the collector only while ids are being collected.
        if (isCollectIDs())
        {
            idCollector.remove(id);
        }
    }
    
    void addID(String id)
    {
        if (isCollectIDs())
        {
            idCollector.add(id);
        }
    }
    
    /**
     * Tracks occurrences of a duplicate id: while collecting ids each
     * occurrence is either skipped or replaces the earlier one; during
     * import only the last replacing occurrence is kept.
     */
    private static class Duplicate
    {
        private int current; // occurrences seen during import
        private int count; // occurrences seen while collecting ids
        private int index; // occurrence that replaced the earlier ones
        
        private void skip()
        {
            count++;
        }
        private void replace()
        {
            count++;
            index = count;
        }
        
        private boolean isSkipped()
        {
            return (current != index);
        }
        
        private void inc()
        {
            current++;
        }
    }
    
    private Map duplicates;
    
    private Duplicate getDuplicate(String id)
    {
        // Both the map and the per-id record are created lazily, so only ids passed to skipID or
        // replaceID ever get a record.
        if (duplicates == null)
        {
            duplicates = new HashMap();
        }
        if (!duplicates.containsKey(id))
        {
            Duplicate duplicate = new Duplicate();
            duplicates.put(id, duplicate);
            return duplicate;
        }
        return (Duplicate)duplicates.get(id);
    }
    
    void skipID(String id)
    {
        // Each skip or replace call during collection adds one to the record's count of extra
        // occurrences.
        if (isCollectIDs())
        {
            getDuplicate(id).skip();
        }
    }
    
    void replaceID(String id)
    {
        if (isCollectIDs())
        {
            getDuplicate(id).replace();
        }
    }

    boolean checkSkipped(String id)
    {
        // Only outside a collect pass is a record replayed; while collecting, this always returns
        // false.
        if (!isCollectIDs())
        {
            // import phase
            if (duplicates == null)
            {
                // no duplicates were detected in collect ids phase
            }
            else
            {
                Duplicate duplicate = (Duplicate)duplicates.get(id);
                if (duplicate == null)
                {
                    // no duplicates for this id were detected
                }
                else
                {
                    // Example: if collection called replaceID once (count 1, index 1) and then
                    // skipID once (count 2), the import calls return true, false, true as current
                    // runs 0, 1, 2 against index 1; with no replaceID, index stays 0 and only the
                    // first occurrence is kept.
                    boolean isSkipped = duplicate.isSkipped();
                    duplicate.inc();
                    return isSkipped;
                }
            }
        }
        return false;
    }
    
    void finish()
    {
        // The collector is told which phase ended; ModelIDCollector, for instance, publishes its
        // ids after a collect pass and empties its data otherwise.
        idCollector.finish(isCollectIDs());
    }
    
    int getItemCount()
    {
        // Counts the filtered ids only when this matcher is matching; otherwise it adds 0 to
        // Matcher.getTotalItemCount.
        return isMatching() ? filterSet.size() : 0;
    }
    
    void clear()
    {
        // Dropping the map discards every duplicate record, so a later import treats each id as
        // not skipped until a new collect pass records them again.
        duplicates = null;
        idCollector.clear();
        super.clear();
    }
    
    /**
     * Checks whether an id passes this list's filter set; without a
     * filter set every id is valid.
     */
    boolean isValidID(String id)
    {
        return (filterSet == null || filterSet.contains(id));
    }
}
