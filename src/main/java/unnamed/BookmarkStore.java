/*
 * Keeps bookmark entries in memory, grouped by type and group id, and stores them all as one
 * record through SaveStore. The constructor loads that record, and each add or remove rewrites the
 * whole record right after changing the in-memory lists, so storage follows memory. Groups are
 * found or created on demand by findOrCreateGroup. The read methods build new Vectors from every
 * group whose groupId matches, whatever its type. getInstance returns one shared object, but the
 * constructor is public, and each new object loads the same record again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sama.framework.app.SaveStore;

public final class BookmarkStore {
	/**
	 * Shared object, created on the first getInstance call.
	 */
	private static BookmarkStore instance;
       /**
        * BookmarkGroup objects in creation or load order; each group's entries Vector holds
        * Section objects.
        */
       private Vector groups = new Vector();
	
	public static BookmarkStore getInstance() {
		if ( instance == null ) {
			instance = new BookmarkStore();
		}
		return instance;
	}
	public BookmarkStore() {
		loadAll();
	}
	
	
	// Inserts the bookmark so that the group's entries stay sorted by state, x and y.
	public final void addBookmark( int type, int group, int entryId, int firstIndex, int offset, String name, String text, Vector spans ) {
		// Groups are looked up with type 0 here, and a group is created if none matches.
		BookmarkGroup bm = findOrCreateGroup( 0, group );
		boolean added = false;
		for( int i = 0; i < bm.entries.size(); ++i ) {
		    Section entry = (Section) bm.entries.elementAt( i );
		    // Sorted by entry id, then first index, then offset. A new
		    // entry goes after existing entries with equal keys, so insertion order is kept among
		    // ties.
		    if( entry.entryId > entryId || ( entry.entryId == entryId && entry.firstIndex > firstIndex )
                           || ( entry.entryId == entryId && entry.firstIndex == firstIndex && entry.offset > offset ) ) {
			// With stored keys (3,0,0) and (5,0,0), a new key (4,2,7) stops at i = 1 and lands
			// between them; new entries get id -1.
			bm.entries.insertElementAt( new Section( -1, group, entryId, firstIndex, offset, name, text, spans ), i );
			added = true;
				break;
		    }
		}
		// No stored key was larger, so the entry goes at the end; this also covers an empty group.
		if ( !added ) {
		    bm.entries.addElement( new Section( -1, group, entryId, firstIndex, offset, name, text, spans ) );
		}
		saveAll();
	}
        /**
         * Flattens the spans of every matching entry into one new Vector, in group order and then
         * entry order; an empty Vector means no match.
         */
        public final Vector getEntries( int group, int entryId ) {
		Vector spans = new Vector();
		for( int i = 0; i < groups.size(); ++i ) {
		    BookmarkGroup bm = (BookmarkGroup) groups.elementAt(i);
                    	if( bm.groupId == group) {
		        for( int j = 0; j < bm.entries.size(); ++j ) {
   		            Section entry = (Section)bm.entries.elementAt( j );
		            if( entry.entryId == entryId ) {
			       Vector entrySpans = entry.spans;
			       for( int k = 0; k < entrySpans.size(); ++k ) {
				    spans.addElement( entrySpans.elementAt( k ) );
			       }
                           }
		        }
                    }
                }
		return spans;
	}
        
         /**
          * Only the first entry with this id is removed. If none matches, nothing is removed, but
          * the lookup may still have created an empty group and the record is rewritten anyway.
          */
         public final void removeBookmark( int type, int group, int id ) {
	    BookmarkGroup bm = findOrCreateGroup( 0, group );
	    for( int i = 0; i < bm.entries.size(); ++i ) {
		    Section entry = (Section) bm.entries.elementAt( i );
		    if( entry.id == id ) {
			bm.entries.removeElementAt( i );
			break;
		    }
            }
	    saveAll();
          }

       /**
        * Linear search on both type and group id. A new group gets an empty entries Vector and is
        * appended to groups, so the next lookup finds it.
        */
       private BookmarkGroup findOrCreateGroup( int type, int group ) {
		for( int i = 0; i < groups.size(); ++i ) {
		    BookmarkGroup btest = (BookmarkGroup) groups.elementAt( i );
		    if( btest.type == type && btest.groupId == group ) {
			return btest;
		    }
                }
		BookmarkGroup b = new BookmarkGroup(this, type, group, null );
                 groups.addElement( b );
		 b.entries = new Vector();
		return b;
         }
        
         // Writes only the groups that have entries.
         private void saveAll() {
		// Any exception, from opening the stream to saving the record, is swallowed, so a failed
		// save changes only the in-memory state.
		try {
		    DataOutputStream dos = SaveStore.openOutput();
		    // The first pass counts non-empty groups so that the leading count matches the groups
		    // the second pass writes. Empty groups are dropped from storage.
		    int count = 0;
		    for( int i = 0; i < groups.size(); ++i ) {
		        if( ((BookmarkGroup) groups.elementAt( i )).entries.size() != 0 ) {
			    ++count;
                        }
                    }
		    dos.writeInt( count );
		    for( int i = 0; i < groups.size(); ++i ) {
			BookmarkGroup btest = (BookmarkGroup) groups.elementAt(i);
                        if( btest.entries.size() != 0 ) {
			    // Per group the layout is type, group id, entry count, then each Section as
			    // written by Section.write; loadAll reads the fields back in this order.
			    dos.writeInt( btest.type );
			    dos.writeInt( btest.groupId);
			    dos.writeInt( btest.entries.size());
			    for( int j = 0; j < btest.entries.size(); ++j ){
			        ( (Section) btest.entries.elementAt( j ) ).write( dos );

                            }
                        }
                    }
		    SaveStore.saveRecord( "_cbookmarks", dos );
		} catch( Exception ex ) {
                } 
         }
        
        /**
         * Reads the layout saveAll writes. If the record is missing or a read fails, the exception
         * is swallowed and groups keeps whatever was read before that point, which may be nothing.
         */
        private void loadAll() {
            try {
                DataInputStream dis = SaveStore.openInput( "_cbookmarks" );
                int groupCount = dis.readInt();
                for( int i = 0; i < groupCount; ++i ) {
                    // Java evaluates arguments left to right, so the first int read is the type
                    // and the second the group id, matching saveAll.
                    BookmarkGroup btest = new BookmarkGroup(this, dis.readInt(), dis.readInt(), null );
                     groups.addElement( btest );
                     int size = dis.readInt();
		     btest.entries = new Vector();
                     for( int j = 0; j < size; ++j ) {
                         btest.entries.addElement( Section.read( dis ) );

                      }
                 }
                SaveStore.closeInput( dis );
            } catch( Exception ex ) {
            }
        }
       
        /**
         * Same matching as getEntries, but returns the Section objects themselves instead of their
         * spans.
         */
        public final Vector findEntries( int group, int entryId ) {
		Vector matches = new Vector();
		for( int i = 0; i < groups.size(); ++i ) {
		    BookmarkGroup bm = null;
		    bm = (BookmarkGroup) groups.elementAt(i);
		     if( bm.groupId == group) {
		         for( int j = 0; j < bm.entries.size(); ++j ) {
                            Section entry = (Section) bm.entries.elementAt( j );
		            if( entry.entryId == entryId ) {
				matches.addElement( entry );
			    }
                         }
                      }
                }
		return matches;
        }
    /**
     * Every entry of every group, in group order and then stored order, whatever the type or group
     * id.
     */
    public final Vector getAllEntries() {
		Vector vec = new Vector();
		for( int i = 0; i < groups.size(); ++i ) {
		       BookmarkGroup btest = (BookmarkGroup) groups.elementAt( i );
		       for( int j = 0; j < btest.entries.size(); j++ ) {
		            vec.addElement( btest.entries.elementAt( j ) );
                       }
                 }
		 return vec;
		 
	}
 
}
