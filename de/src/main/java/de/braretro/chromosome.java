/*
 * Genome stored as the bits of one long value, which can be set, bit-flipped, printed as a bit
 * pattern, or crossed with another genome at a split point.
 */
package de.braretro;

public class chromosome {

   protected long genes=0;

   public void setGenes(long newGenes){
      genes=newGenes;
   }

   public long getGenes(){
      return genes;
   }

   public static void crossOver(chromosome c1,chromosome c2,int splitPos){

      // 2^splitPos minus one sets the low splitPos bits, so the two genomes swap everything below
      // the split. With split 4, 1010_1100 and 0101_0011 become 1010_0011 and 0101_1100.
      long lowerMask = (long)Math.pow(2.0,splitPos)-1L;
      long upperMask=~lowerMask;

      long lower1,upper1,lower2,upper2;

      lower1=c1.genes & lowerMask;
      upper1=c1.genes & upperMask;

      lower2=c2.genes & lowerMask;
      upper2=c2.genes & upperMask;

      c1.genes= upper1 | lower2;
      c2.genes= upper2 | lower1;

   }

   public void flip(int bitNum){
      long x= 1L << bitNum;

      if ( (genes & x) != 0 ){
         genes &= ~x;
      }else{
         genes |= x;
      }
   }

   public void print(int chromCount){
      long j;

      // Prints the low chromCount bits, highest first, with a space before each bit whose position
      // is a multiple of 8, then the decimal value. With 16 bits and genes equal to 1 it prints "
      // 00000000 00000001 1".
      for(int i=chromCount;i>0;i--){
          if ( i%8 == 0 ) System.out.print(" ");

          j= (long)(Math.pow(2.0, i-1));

          if ( ( genes & j) != 0){
              System.out.print("1");
          }else{
              System.out.print("0");
          }
      }
      System.out.println(" "+genes);
   }
}
