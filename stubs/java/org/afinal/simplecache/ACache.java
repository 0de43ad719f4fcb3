// Stand-in: the app only declares an ACache field and never calls it, so the class is empty.
package org.afinal.simplecache;

public class ACache {
}
