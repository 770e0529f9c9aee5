/*
 * Holds a rule, either built from a sequence antecedent with its size, support and cohesion, or
 * carrying only a consequent class index with no antecedent.
 */
package SCIS;

import SCIS.spade.dataStructures.Sequence;

public class Rule {
	
    public int size = 0;
    double interestingness = 0;
    double cohesion = 0;
    public double support = 0 ;
    public double confidence = 0 ;
    public Sequence antecedent;
    public double reorder = 0;
    
    public int consequent;
    public boolean isAcRuleM = false;
    public boolean isAcRuleCBA = false;

    public Rule(Sequence seq,int size, double sup, double cohesion) {
        antecedent = seq;
        this.size = size;
        this.support = sup;
        this.cohesion = cohesion;
    }

    /**
     * The antecedent stays null and the size, support and confidence stay zero.
     */
    public Rule(int c) {
        antecedent = null;
        consequent = c;
    }

    public double getCohesion() {
        return cohesion;
    }
}
