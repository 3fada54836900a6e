package obdaDex;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.util.ListIterator;

import morpheus_globals.Morpheus_globals;

import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_objList;
import morpheus_obj.Morpheus_point;

public class Morpheus_Mahalanobis
{
    private double D2 = 0;
    private int rank = 0;
    
    public Morpheus_Mahalanobis() { }
    
    /*
     * Compute the Mahalanobis D^2 of an object from the mean object of an
     * objectlist, using the covariance of the primary points of that list.
     *
     *  X      - variables in columns (points in this usage)
     *  obs    - observations in rows (objects in this usage)
     *
     *  dim2use - the number of PC dimensions to use (if < rank of the covariance matrix)
     */
    public boolean computeD2(Morpheus_globals globals,
        Morpheus_obj obj, Morpheus_objList objList, int dim2use)
    {
        // Points deviation matrix
        Matrix X_dev = ObdaDex.getPriPtsDeviationMatrix(globals, objList);
        int nObj = X_dev.getRowDimension();
        // At least three objects are required; with two or fewer nothing is computed and D2 and
        // rank keep their previous values.
        if(nObj <= 2) return false;
        Matrix S = X_dev.transpose().times(X_dev);
        // Sample covariance: divides the cross-product by nObj - 1, e.g. 10 objects gives a factor
        // of 1/9.
        S.timesEquals( 1.0 / (nObj - 1) );
        
        int nVars = S.getRowDimension();
        SingularValueDecomposition  SVD = S.svd();
        Matrix D_inv = SVD.getS().copy();
        rank = SVD.rank();
        
        // Builds the pseudo-inverse: only the first rank singular values are inverted; the rest
        // are set to zero so near-zero values are never divided by.
        for(int ii = 0; ii < nVars; ii++) {
            if(ii < rank) {
                double d = D_inv.get(ii, ii);
                D_inv.set(ii, ii, (1.0 / d));
            }
            else {
                D_inv.set(ii, ii, 0.0);
            }
        }
        
        // Zero out dimensions from dim2use upwards...
        for(int ii = dim2use; ii < rank; ii++) D_inv.set(ii, ii, 0.0);
        
        Matrix S_ginv = SVD.getU().times(D_inv).times(SVD.getV().transpose());
        
        int nDim = objList.getDim();
        Morpheus_obj meanObj = ObdaDex.computeObjMeanPts(globals, objList);
        
        // The row length assumes obj has the same primary points, in the same order, as the list
        // mean; the two iterators are advanced together.
        Matrix X_Xbar = new Matrix(1, obj.getNPrimaryPoints()*nDim, 0);
        ListIterator<Morpheus_point> mpi = meanObj.getPoints();
        ListIterator<Morpheus_point> opi = obj.getPoints();
        int pIndex = 0;
        while(mpi.hasNext())
        {
            Morpheus_point  mp = mpi.next(),
                            op = opi.next();
            if(mp.isPrimary()) {
                double[] mcoords = mp.getCoordinates(),
                         ocoords = op.getCoordinates();
                for(int ii = 0; ii < nDim; ii++) {
                    X_Xbar.set(0, (pIndex*nDim) + ii, (ocoords[ii] - mcoords[ii]));
                }
                pIndex++;
            }
        }
        D2 = X_Xbar.times(S_ginv).times(X_Xbar.transpose()).get(0,0);
        return true;
    }
    
    public double getD2() { return D2; }
    
    public int getRank() { return rank; }
    
    /**
     * invS must already be the inverse (or pseudo-inverse) covariance; xBarVec must be at least as
     * long as xVec.
     */
    public void computeD2(double[] xVec, double[] xBarVec, Matrix invS)
    {
        int vecLength = xVec.length;
        Matrix X_Xbar = new Matrix(1, vecLength);
        for(int i = 0; i < vecLength; i++)
            X_Xbar.set(0, i, xVec[i] - xBarVec[i]);
        
        D2 = X_Xbar.times(invS).times(X_Xbar.transpose()).get(0,0);
    }
}
