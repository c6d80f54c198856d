/*
 * Sits in front of an IcHashtable of rendered images. Lookup by description returns a valid cached
 * image or builds one with server.newImage; a per-description IcImageRef in locked lets concurrent
 * requests for the same description build it only once. Lookup by uid searches by guid and
 * substitutes static message images for blank, missing or invalid uids. destroy swaps in an empty
 * table and destroys the old entries.
 */
package com.gp.image.server;

import com.gp.api.jsp.MxChartDescription;
import com.gp.image.server.cache.IcImage;
import com.gp.image.server.util.IcStaticMessageGroup;

import java.util.Enumeration;
import java.util.Hashtable;

public class IcImageCache {
	private final Hashtable locked = new Hashtable();
	
	private IcHashtable hash;
	public final IcStaticMessageGroup msggroup;

	public IcImageCache(IcImageServer server) {
		this.hash = new IcHashtable(server.properties.cacheSize);
		this.msggroup = new IcStaticMessageGroup(server);
	}

	public IcImage getImage(String uid) {
		// Any uid containing "blank." is served as an empty image without looking in the cache.
		if (uid.indexOf("blank.") != -1) {
			return msggroup.emptyImage(uid);
		}

		IcImage result = hash.find(uid);

		return (result == null) ? 
					msggroup.imageExpiredMessage(uid) : ((result.isValid()) ? result : msggroup.imageInvalidMessage(uid));
	}

	public IcImage getImage(IcImageServer server, MxChartDescription desc) {
		// A cache size of 0 bypasses caching: a fresh image is built on every call and returned
		// without lock().
		if (hash.MAXSIZE == 0) {
			return server.newImage(desc);
		}

		IcImage result = (IcImage)hash.get(desc);

		if (!isValid(result)) {
			IcImageRef ref = null;

			// The first caller for a description creates its ref; later callers get the same ref
			// until it is removed from locked.
			synchronized (locked) {
				if ((ref = (IcImageRef)locked.get(desc)) == null) {
					ref = new IcImageRef();
					locked.put(desc, ref);
				}
			}

			synchronized (ref) {
				// Callers that waited on the ref find image already set and reuse it; the ref
				// leaves locked only after the image is in the table.
				if (ref.image == null) {
					ref.image = server.newImage(desc);

					hash.put(desc, ref.image);
					locked.remove(desc);
				}

				result = ref.image;
			}
		}
		
		result.lock();
		return result;
	}

	public void destroy() {
		Hashtable old;
		// Callers that arrive after the swap use the new table, while the entries of the old one
		// are destroyed outside the lock.
		synchronized (hash) {
			old = hash;
			hash = new IcHashtable(hash.MAXSIZE);
		}

		for (Enumeration en = old.elements(); en.hasMoreElements();) {
			((IcImage)en.nextElement()).destroy();
		}
	}

	public void gc() {
		hash.gc();
	}

	public int getImageCount() {
		return hash.size();
	}

	public long getMemorySize() {
		return hash.mem();
	}

	public String getHTML() {
		return hash.getHTML();
	}

	private boolean isValid(IcImage variable) {
		return (variable != null) && variable.isValid();
	}
}
