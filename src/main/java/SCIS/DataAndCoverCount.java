/*
 * Pairs one Sequence with an integer count, both assigned by the package-private constructor.
 */
package SCIS;

import SCIS.spade.dataStructures.Sequence;

public class DataAndCoverCount {
    /**
     * The zero initializer is always overwritten, since the only constructor assigns count.
     */
    int coverCount =0;
    Sequence data;

    DataAndCoverCount(int count, Sequence sequence){
    	this.coverCount = count;
    	this.data = sequence;
    }
    
}
